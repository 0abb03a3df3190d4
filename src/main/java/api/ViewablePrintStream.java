/*
 * Prints to an underlying stream as PrintStream does, and copies the same text into a LogView that
 * is created on first use. Each print overload writes through super first and then sends the
 * String.valueOf form of its argument to view().out. For a subclass, PrintStream's println(x)
 * calls print(x) and then writes a newline. So the value is copied by the print override, and each
 * println override only adds "\n".
 */
package api;

import api.view.LogView;
import api.view.Viewable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class ViewablePrintStream extends PrintStream implements Viewable{

	public ViewablePrintStream(String fileName) throws FileNotFoundException {
		super(fileName);
	}

	public ViewablePrintStream(String fileName, String csn) throws FileNotFoundException, UnsupportedEncodingException {
		super(fileName, csn);
	}

	public ViewablePrintStream(OutputStream out) {
		super(out);
	}

	public ViewablePrintStream(OutputStream out, boolean autoFlush) {
		super(out, autoFlush);
	}

	public ViewablePrintStream(OutputStream out, boolean autoFlush, String encoding) throws UnsupportedEncodingException {
		super(out, autoFlush, encoding);
	}

	public ViewablePrintStream(File file) throws FileNotFoundException {
		super(file);
	}

	public ViewablePrintStream(File file, String csn) throws FileNotFoundException, UnsupportedEncodingException {
		super(file, csn);
	}

	/**
	 * super.print reports I/O failures through checkError instead of throwing, so the view
	 * receives the text even when the underlying write failed.
	 */
	@Override public void print(boolean object) {super.print(object);view().out(String.valueOf(object));}
	@Override public void print(char object) {super.print(object);view().out(String.valueOf(object));}
	@Override public void print(char[] object) {super.print(object);view().out(String.valueOf(object));}
	@Override public void print(double object) {super.print(object);view().out(String.valueOf(object));}
	@Override public void print(float object) {super.print(object);view().out(String.valueOf(object));}
	@Override public void print(int object) {super.print(object);view().out(String.valueOf(object));}
	/**
	 * The String itself is passed on, so a null argument reaches view().out as null, while
	 * super.print writes "null" to the stream.
	 */
	@Override public void print(String object) {super.print(object);view().out(object);}
	@Override public void print(long object) {super.print(object);view().out(String.valueOf(object));}

	// super.printf writes through append, which reaches the view once through print(String).
	@Override public PrintStream printf(String format, Object ... objects) {return super.printf(format, objects);}
	@Override public PrintStream printf(Locale locale, String format, Object ... objects) {return super.printf(locale, format, objects);}

	/**
	 * The copy always gets "\n", whatever line separator super.println wrote to the stream.
	 */
	@Override public void println() {super.println();view().out("\n");}
	@Override public void println(boolean object) {super.println(object);view().out("\n");}
	@Override public void println(char object) {super.println(object);view().out("\n");}
	@Override public void println(char[] object) {super.println(object);view().out("\n");}
	@Override public void println(double object) {super.println(object);view().out("\n");}
	@Override public void println(float object) {super.println(object);view().out("\n");}
	@Override public void println(int object) {super.println(object);view().out("\n");}
	@Override public void println(Object object) {super.println(object);view().out("\n");}
	@Override public void println(String object) {super.println(object);view().out("\n");}
	@Override public void println(long object) {super.println(object);view().out("\n");}


	/**
	 * Stays null until view() first runs; view() then builds the LogView around this stream and
	 * returns that same instance on later calls.
	 */
	protected LogView<ViewablePrintStream> view = null; 
	public LogView<?> view() {
		if(view == null) {
			view = new LogView<ViewablePrintStream>(this);
		}
		return view;
	}

}
