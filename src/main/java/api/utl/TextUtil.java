/*
 * Static helpers that move text between files, URLs, classpath resources, streams and Swing table
 * models, and cut text into token-led sections, tab-separated grids and numbers. The URL and
 * resource loaders all end in the stream loader, which reads in 256-char blocks and closes the
 * stream it is given, while the path loader reads one char at a time. Both splitters record each
 * token hit by its start offset in a TreeMap, add the text length as a final bound, and take each
 * section from one hit to the next. separate1 wraps sections in Match objects, which trim the text
 * and build a value through the token type's String constructor; separate returns plain trimmed
 * strings per token. The grid parsers and getText convert between rows of words and numeric or
 * joined forms.
 */
package api.utl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

public class TextUtil
{
  //==========================================================
  /**
   * Default precision used when formatting float numbers.
   */
  public static final int PRECISION           = 4;
  /**
   * A single tab or a run of spaces ends a word, so "a\t\tb" splits into "a", "" and "b", while "a
   * b" gives "a" and "b".
   */
  public static final String WORD_DELIMITOR   = "\t| +";
  /**
   * Matches a run of line breaks together with the spaces and tabs around each one; the possessive
   * ++ keeps the run whole. Splitting "a \n\n  b" gives "a" and "b", with no empty row and no edge
   * blanks, though a break at the very start still yields an empty first row.
   */
  public static final String LINE_DELIMITOR   = "([ \t]*(\r\n|\n|\r)[ \t]*)++";
  /**
   * Float format used when saving grids.
   */
  private static final String FLOAT_FORMAT    = "%."+PRECISION+"f";

  //==========================================================
  public static class Token
  {
    //========================================================
    public final String name;
    /**
     * Most hits kept for this token in separate1; 0 means no limit.
     */
    public final int      maxm;
    /**
     * Class whose public (String) constructor Match uses to build its object. A null type makes
     * separate1 emit no Match for this token's sections, though its hits still end the section
     * before them.
     */
    public final Class<?> type;
    /**
     * Defaults to the name and is read here only by toString; the overhead token in separate1 uses
     * "OVER_HEAD".
     */
    public final String   skey;
    /**
     * When true, Match.text keeps only what follows the section's first line; when false it keeps
     * the raw section.
     */
    public final boolean  trim;

    //========================================================
    public Token(
        String name,
        int maxm,
        Class<?> type,
        boolean trim,
        String skey
      )
    {
      this.name = name;
      this.maxm = maxm;
      this.type = type;
      this.skey = skey;
      this.trim = trim;
    }
    /**
     * The shorter constructors default skey to the name, trim to true, type to null and maxm to 0,
     * the last meaning unlimited.
     */
    public Token(String name, int maxm, Class<?> type, boolean trim)
    { this(name, maxm, type, trim, name); }
    public Token(String name, int maxm, Class<?> type)
    { this(name, maxm, type, true, name); }
    public Token(String name, int maxm)
    { this(name, maxm, null, true, name); }
    public Token(String name)
    { this(name, 0, null, true, name); }
    @Override public String toString()
    { return String.format("%-16s  %-8d  %-16s  %-16s", name, maxm, type==null ? "NULL" : type.getSimpleName(), skey); }
  }

  //==========================================================
  public static class Match
  {
    //========================================================
    public final Token        token;
    /**
     * Total hits this token had in the whole text, not this match's index; it is 0 for the
     * overhead section.
     */
    public final int          count;
    public final String       text;
    /**
     * Under whole-word search in separate1 this is the full line holding the token, because that
     * pattern starts matching at the line start.
     */
    public final String       line;
    /**
     * Text of line up to the first tab or space run, so a line that starts with blanks gives an
     * empty word.
     */
    public final String       word;
    /**
     * Built from the fully trimmed text by the token type's (String) constructor, or null when
     * that fails.
     */
    public final Object       object;

    //========================================================
    private Match(
        Token token,
        int count,
        CharSequence text
      )
    {
      // The constructor is private, so Matches come only from code in TextUtil, here separate1;
      // token must be non-null.
      this.token = token;
      this.count = count;
      // Group 1 is the first line, group 2 is everything after it with the blank lines and white
      // space between dropped and trailing line breaks removed. Example: "Name  x\n\n  body\n"
      // gives line "Name  x", word "Name" and trimmed text "body". An empty text, such as the
      // overhead before a token at the very start, gives an empty line, word and text.
      Matcher matcher = Pattern.compile("(?s)^([^\r\n]*)[\r\n\\s]*(.*?)[\r\n]*$").matcher(text);
      // Every part of the pattern can match an empty string, so find always succeeds and both
      // groups are non-null.
      matcher.find();
      if (token.trim)
      this.text = matcher.group(2);
      else
      this.text = text.toString();
      this.line = matcher.group(1);
      this.word = line.split(WORD_DELIMITOR, 2)[0];
      Object instance=null;

      try
      {
      // trim(String) strips outer line breaks and per-line edge blanks before the value goes to
      // the constructor. A null type or a missing constructor lands in the general catch below.
      instance = token.type.getConstructor(String.class).newInstance(trim(this.text));
      }
      catch (InvocationTargetException e)
      {
      // InvocationTargetException means the constructor itself threw. The sample is cut to 255
      // chars plus "..." so long sections stay readable, and the cause is logged before the
      // wrapper.
      String sample="";
      if(this.text.length()>255)
      sample = this.text.substring(0,255)+"...";
      else
      sample = this.text;
      System.err.println(String.format("Exception happened while instanciating token %s object with:\n%s",token,sample));
      Debug.logExp(e.getCause(),"The exception caused by reflectively called constructor of %s is:",token.type.getName());
      Debug.logExp(e,"The exception throwed by caller of the constructor is:");
      }
      catch (Exception e)
      {
      // Covers lookup and access failures, such as having no public (String) constructor; these
      // are logged once with the same truncated sample.
      String sample="";
      if(this.text.length()>255)
      sample = this.text.substring(0,255)+"...";
      else
      sample = this.text;
      Debug.logExp(e,String.format("Cannot instanciate token {%s} with:\n%s",token,sample));
      }
      // Assigned after the try, so object stays null on every failure path.
      this.object=instance;
    }

    //========================================================
    @Override public String toString()
    { return String.format("token: %s\ncount: %d\ntext: %s\n",token,count,text); }

  }

  //==========================================================
  public static int TRIM_TEXT_HEAD = 1 << 0;
  /**
   * Bit flags for trim(String, int), combined with |; for example TRIM_TEXT_HEAD | TRIM_LINE_TAIL
   * is 9.
   */
  public static int TRIM_TEXT_TAIL = 1 << 1;
  public static int TRIM_LINE_HEAD = 1 << 2;
  public static int TRIM_LINE_TAIL = 1 << 3;

  //==========================================================
  public static String trim(String text, int flag)
  {
    String regex = null;
    Matcher matcher = null;
    // replace blank lines.
    regex = "";
    // Head and tail are joined as alternatives, so with both flags the pattern is
    // "^[\r\n]*|[\r\n]*$". Only \r and \n are removed here; spaces and tabs go by the line flags.
    // Example: "\n\nab \n" becomes "ab ", or "ab" with TRIM_LINE_TAIL.
    if( (flag & TRIM_TEXT_HEAD) > 0 )
    regex = regex
      + (regex.isEmpty() ? "^[\r\n]*" : "|^[\r\n]*")
      + "";
    if( (flag & TRIM_TEXT_TAIL) > 0 )
    regex = regex
      + (regex.isEmpty() ? "[\r\n]*$" : "|[\r\n]*$")
      + "";
    // compile and match.
    if( !regex.isEmpty() )
    {
    matcher = Pattern.compile(regex).matcher(text);
    text = matcher.replaceAll("");
    }
    regex = "";
    // This second pass runs after the break removal. (?m) makes ^ and $ hold at every line, and
    // the inline flag also covers the second alternative. Example: "  a \n\t b" becomes "a\nb".
    if( (flag & TRIM_LINE_HEAD) > 0 )
    regex = regex
      + (regex.isEmpty() ? "(?m)^[ \t]*" : "|^[ \t]*")
      + "";
    if( (flag & TRIM_LINE_TAIL) > 0 )
    regex = regex
      + (regex.isEmpty() ? "(?m)[ \t]*$" : "|[ \t]*$")
      + "";
    if( !regex.isEmpty() )
    {
    matcher = Pattern.compile(regex).matcher(text);
    text = matcher.replaceAll("");
    }
    return text;
  }
  /**
   * Applies all four flags; Match uses this form for the constructor argument.
   */
  public static String trim(String text)
  { return trim(text, TRIM_TEXT_HEAD | TRIM_TEXT_TAIL | TRIM_LINE_HEAD | TRIM_LINE_TAIL ); }

  //==========================================================
  public static String load(String path, int length, String charSet)
  {
    // Reads one char at a time. A positive length stops after that many UTF-16 chars, and zero or
    // a negative length reads the whole file. Any open or read failure, an unknown charSet
    // included, is rethrown as a RuntimeException carrying the message, after the reader is
    // closed.
    StringBuilder   text   = null;
    BufferedReader  reader = null;
    long            count  = 0;
    int             next;
    String          bad    = null;

    {
      // A negative length becomes 0, which both means no limit and keeps the StringBuilder
      // capacity legal.
      length = Math.max(length, 0);
      try
      {
        // open file.
        reader = new BufferedReader(
          new InputStreamReader(
            new FileInputStream(path),
            charSet
          )
        );
        text = new StringBuilder(length);
        while( (next = reader.read()) != -1 )
        {
          text.append((char)next);
          // Example: length 3 on "abcdef" appends a, b and c; the third increment reaches 3 and
          // breaks.
          if( length > 0 && 
              ++count == length )
          break;
        }
      }
      catch(FileNotFoundException exp)
      { bad = exp.getMessage(); }
      catch(IOException exp)
      { bad = exp.getMessage(); }
      finally
      {
        // close file.
        if(reader != null)
        try{ reader.close(); }catch(IOException exp){}
      }
      if(bad != null)
      throw new RuntimeException(bad);
    }
    return text.toString();
  }
  public static String load(String path, int length)
  { return load(path, length, Charset.defaultCharset().name()); }

  public static String load(String path)
  { return load(path, 0, Charset.defaultCharset().name()); }

  //==========================================================
  // If limitLength < 0, all text is loaded.
  public static String load(URL url, int limitLength, String charSet)
  {
    if(url == null)
    throw new NullPointerException("Must specify a valid URL to fetch text content.");
    InputStream stream = null;
    try
    {
      URLConnection connection = url.openConnection();
      stream = connection.getInputStream();
    }
    catch(IOException e)
    {
      System.err.format("Cannot get input stream from URL \"%s\"",url);
      Debug.logExp(e);
    }
    // If opening the connection failed, the error was logged and stream is still null, so the
    // stream loader throws NullPointerException.
    return load(stream, limitLength, charSet);
  }
  /**
   * A null charSet means the platform default and -1 means no length limit; both are resolved in
   * the stream loader.
   */
  public static String load(URL url, int limitLength)
  { return load(url, limitLength, null); }
  public static String load(URL url, String charSet)
  { return load(url, -1, charSet); }
  public static String load(URL url)
  { return load(url, -1, null); }

  //==========================================================
  // If limitLength < 0, all text is loaded.
  public static String load(
    Class<?> type,
    String resourcePath,
    int limitLength,
    String charSet
    )
  {
    // Only this overload checks its arguments. The shorter ones below pass straight to
    // RsrcUtil.getURL, and a null URL from there ends as a NullPointerException in load(URL, ...).
    if(type == null)
    throw new NullPointerException("Must specify a valid class type to retrieve texture resource.");
    else
    if(resourcePath == null || resourcePath.trim().isEmpty())
    throw new NullPointerException("Must specify a valid path to retrieve texture resource.");
    return load(RsrcUtil.getURL(type, resourcePath), limitLength, charSet);
  }
  public static String load(
    Class<?> type,
    String resourcePath,
    int limitLength
    )
  { return load(RsrcUtil.getURL(type, resourcePath), limitLength, null); }
  public static String load(
    Class<?> type,
    String resourcePath,
    String charSet
    )
  { return load(RsrcUtil.getURL(type, resourcePath), -1, charSet); }
  public static String load(
    Class<?> type,
    String resourcePath
    )
  { return load(RsrcUtil.getURL(type, resourcePath), -1, null); }

  //==========================================================
  // If limitLength < 0, all text is loaded.
  public static String load(InputStream stream, int limitLength, String charSet)
  {
    // The stream is closed in the finally block below, so callers cannot reuse it afterwards.
    if(stream == null)
    throw new NullPointerException("Must specify a valid input stream.");
    if(charSet == null)
    charSet = Charset.defaultCharset().name();
    // A negative limit becomes Integer.MAX_VALUE, meaning read to the end.
    if(limitLength < 0)
    limitLength = Integer.MAX_VALUE;
    String text = null;
    InputStreamReader reader = null;
    try
    {
      reader = new InputStreamReader(stream, charSet);
      char[] cbuf = new char[256];
      int b = 0, t = 0;
      StringBuilder builder = new StringBuilder();
      // The read runs before the limit test, so one block past the limit is read and dropped.
      // Example: limit 300 on a long text appends 256 chars, then 256 more (t=512), reads a third
      // block that is not kept, and substring keeps 300. Limit 0 gives "".
      while( (b = reader.read(cbuf, 0, cbuf.length)) > 0 && t < limitLength )
      {
      builder.append(cbuf, 0, b);
      t += b;
      b = 0;
      }
      text = builder.substring(0, Math.min(t, limitLength));
      builder = null;
      cbuf = null;
      // Closed and nulled here so the finally block does not close the reader again; that block
      // still closes the stream.
      reader.close();
      reader = null;
    }
    catch(MalformedURLException error)
    {
    Debug.logExp(error);
    }
    catch(IOException error)
    {
    System.err.println(String.format(
      "Warnning: Cannot fetch text from input stream."
      ));
    Debug.logExp(error);
    }
    finally
    {
      try
      {
      if(reader != null)
        reader.close();
      if(stream != null)
        stream.close();
      }
      catch(IOException error)
      { Debug.logExp(error); }
    }
    return text;
  }
  public static String load(InputStream stream, int limitLength)
  { return load(stream, limitLength, null); }
  public static String load(InputStream stream)
  { return load(stream, -1, null); }

  //==========================================================
  public static void save(OutputStream stream, String text, String charSet)
  {
    if(stream == null)
    throw new NullPointerException("Must specify a valid output stream.");
    else
    if(charSet == null)
    charSet = Charset.defaultCharset().name();
    // Write failures are only passed to Debug.logExp, unlike the path-based save overloads, which
    // throw.
    try
    {
      // A PrintStream prints the text with its own encoding, ignoring charSet, and is left open.
      // Any other stream is wrapped, flushed and closed along with the writer.
      if(stream instanceof PrintStream)
      ((PrintStream)stream).print(text);
      else
      {
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, charSet));
      writer.write(text);
      writer.flush();
      writer.close();
      writer = null;
      }
    }
    catch(IOException error)
    { Debug.logExp(error); }
  }

  //==========================================================
  public static void save(String text, String path, String charSet)
  { 
    // The file is created or overwritten. A failure is kept in badNews and thrown as a
    // RuntimeException only after the writer is closed.
    BufferedWriter  writer = null;
    String          badNews= null;

    //------------
    // main body.
    //------------
    try
    {
      writer = new BufferedWriter(
        new OutputStreamWriter(
          new FileOutputStream(path),
          charSet
        )
      );
      // A null text is written as the word "null".
      writer.append(text==null?"null":text);
    }
    catch(IOException error)
    { 
      badNews = "Exception happened while writting file \"" + path + "\".\n" + error.getMessage(); 
    }
    finally
    {
      // close file.
      if( writer != null )
      try{ writer.close(); }catch(IOException exp){}
    }

    //------------
    // notify error.
    //------------
    if( badNews != null )
    throw new RuntimeException( badNews );

  }
  public static void save(String text, String path)
  { save(text, path, Charset.defaultCharset().name()); }

  //==========================================================
  public static void save(TableModel grid, String path, String charSet)
  {
    BufferedWriter  writer = null;
    String          badNews= null;

    //------------
    // main body.
    //------------
    try
    {
      writer = new BufferedWriter(
        new OutputStreamWriter(
          new FileOutputStream(path),
          charSet
        )
      );
      // Writes a header line of column names joined by tabs, with no tab after the last. Each data
      // row then starts with '\n', so the file has no trailing line break.
      for( int z=0; grid.getColumnCount() > 0 && z < grid.getColumnCount(); z++ )
      {
        writer.append(grid.getColumnName(z));
        if(z != grid.getColumnCount() - 1)
        writer.append('\t');
      }
      for( int z=0; grid.getRowCount() > 0 && z<grid.getRowCount(); z++)
      {
        writer.append('\n');
        for(int x=0; x<grid.getColumnCount(); x++)
        {
          Object value = grid.getValueAt(z,x);
          // Cells must be non-null: a null value makes getClass throw NullPointerException, which
          // escapes after finally closes the file.
          Class<?> clazz = value.getClass();
          // Float and Double cells use FLOAT_FORMAT in the default locale, so 3.14159 becomes
          // "3.1416"; other values use toString.
          if(clazz == double.class || clazz == Double.class || clazz == float.class || clazz == Float.class)
          value = String.format(FLOAT_FORMAT, value);
          writer.append(value.toString());
          if(x != grid.getColumnCount() - 1)
          writer.append('\t');
        }
      }
    }
    catch(IOException error)
    { 
      badNews = "Exception happened while writting file \"" + path + "\".\n" + error.getMessage(); 
    }
    finally
    {
      // close file.
      if( writer != null )
      try{ writer.close(); }catch(IOException exp){}
    }

    //------------
    // notify error.
    //------------
    if( badNews != null )
    throw new RuntimeException( badNews );
  }
  public static void save(TableModel grid, String path)
  { save(grid, path, Charset.defaultCharset().name()); }

  //==========================================================
  public static void save(String path, Object[][] grid, String charSet)
  { 
    // This overload takes the path first; save(Object[][], String) below forwards here with the
    // arguments swapped.
    BufferedWriter  writer = null;
    String          badNews= null;

    //------------
    // main body.
    //------------
    try
    {
      writer = new BufferedWriter(
        new OutputStreamWriter(
          new FileOutputStream(path),
          charSet
        )
      );
      // Rows may differ in length. Cells in a row are tab-separated, and rows are joined by '\n'
      // with none after the last. A null cell throws NullPointerException, as in the TableModel
      // version.
      for( int z=0; grid.length>0 && z<grid.length; z++ )
      {
        for( int x=0; x<grid[z].length; x++ )
        {
          Object w = grid[z][x];
          Class<?> c = w.getClass();
          if((c==double.class||c==Double.class||c==float.class||c==Float.class))
          w = String.format( FLOAT_FORMAT, w );
          writer.append(w.toString());
          if(x != grid[z].length - 1)
          writer.append('\t');
        }
        if(z != grid.length - 1)
        writer.append('\n');
      }
    }
    catch(IOException error)
    { 
      badNews = "Exception happened while writting file \"" + path + "\".\n" + error.getMessage(); 
    }
    finally
    {
      // close file.
      if( writer != null )
      try{ writer.close(); }catch(IOException exp){}
    }

    //------------
    // notify error.
    //------------
    if( badNews != null )
    throw new RuntimeException( badNews );
  }
  public static void save(Object[][] grid, String path)
  { save(path, grid, Charset.defaultCharset().name()); }

  //==========================================================
  private static String regulate(String s)
  {
    // Escapes every char that is not a Unicode letter or digit with a backslash, so a token name
    // is matched literally; "a.b+" becomes the regex a\.\+. Letters are never escaped, since a
    // backslash before one would form a class such as \d.
    char[] array = s.toCharArray();
    StringBuilder builder = new StringBuilder(s.length() * 2);
    for(char b:array)
    if(Character.isLetterOrDigit(b))
    builder.append(b);
    else
    builder.append("\\").append(b);
    return builder.toString();
  }

  //==========================================================
  /**
   * Split text into matches of the given tokens, in ascending 
   * order of their positions in the text. Each match covers the 
   * text from its start to the start of the next match.
   * Only tokens with a non-null type produce matches.
   * @param text The text to be parsed.
   * @param Sequential
   *   If Sequential==true,
   *     each token is searched from the end of the previous match
   *   else
   *     each token is searched from the beginning of the text.
   * @param keepOverhead
   *   If keepOverhead == true,
   *     the text before the first match is kept as a String 
   *     token with key OVER_HEAD.
   * @param caseSensitive
   *   If caseSensitive == true,
   *     matching using case sensitive routine
   *   else
   *     matching using case insensitive routine
   * @param wholeWord
   *   If wholeWord == true,
   *     matching whole-word (token is not allow as a sub-string 
   *     of word).
   *   else
   *     matching substring.
   * @return The Match array. Null if input text is null.
   */
  public static Match[] separate1(
          CharSequence text,
          Iterable<Token> tokens,
                boolean Sequential,
                boolean keepOverhead,
                boolean caseSensitive,
                boolean wholeWord
        )
  {
    if ( text == null )
    return null;

    StringBuilder s = new StringBuilder(text);

    //------------
    // possible candidates.
    //------------
    Map<Token, Integer>     count = new HashMap< Token, Integer >();
    // Keyed by start offset, so iteration yields sections in text order. A later token hitting the
    // same offset replaces the earlier one, though both counts rise.
    Map<Integer, Token>     start = new TreeMap< Integer, Token >();
    // Tokens are HashMap keys by identity, since Token does not override equals or hashCode, so
    // two Token objects with one name are counted separately.
    for ( Token token : tokens )
    count.put(token, 0);
    count.put(null, 0);

    //------------
    // create matcher for each pending token.
    //------------
    int flags = 0;
    // CASE_INSENSITIVE without UNICODE_CASE folds only ASCII letters.
    if( !caseSensitive )
    flags |= Pattern.CASE_INSENSITIVE;

    LinkedList< Match > matches = new LinkedList<>();

    // each token.
    int lastMatchStart, lastMatchEnd;
    lastMatchStart = lastMatchEnd = 0;
    for ( Token token : tokens )
    {
      // Whole-word search matches from the start of the line through the \b-bounded token, so a
      // hit begins at its line start and the section's first line is that whole line. Otherwise
      // the hit begins at the token itself; in "x Foo y", token Foo starts at 0 whole-word and at
      // 2 otherwise.
      String regex = null;
      // pick the token and store matching results to queue.
      if ( wholeWord )
      regex = String.format( "(?m)^.*?\\b%s\\b", regulate(token.name) );
      else
      regex = String.format( "(?m)%s", regulate(token.name) );

      Matcher matcher = Pattern.compile(
        regex, 
        flags
      ).matcher( s );

      // push sub-strings.
      while( (token.maxm == 0 || count.get(token) < token.maxm)
          && matcher.find(lastMatchEnd) )
      {
        // find(int) resets the matcher and searches from lastMatchEnd, so hits of one token never
        // overlap and stop once maxm is reached.
        start.put(matcher.start(), token);
        count.put( token, count.get(token) + 1 );
        lastMatchEnd = matcher.end();
      }
      // Example without whole-word search, with tokens A then B over "B A B": sequential search
      // finds A at 2 and B only at 4, while non-sequential search also finds B at 0.
      if( !Sequential )
      { // search the next token from the beginning of the text.
        lastMatchEnd = 0;
      }
    }

    //------------
    // Proceed overhead.
    //------------
    start.put(text.length(),null);
    lastMatchStart = 0;
    // Pseudo-token for the text before the first hit. Type String keeps that text as a Match with
    // untrimmed text when keepOverhead is true, and a null type drops it otherwise. With
    // keepOverhead and a hit at offset 0, it still yields an empty overhead Match.
    Token lastMatchToken = new Token(
      null,
      1,
      (keepOverhead ? String.class : null),
      false,
      "OVER_HEAD"
    );
    //------------
    // proc sub-strings.
    //------------
    for ( Map.Entry< Integer, Token > s1 : start.entrySet() )
    {
      // Each entry closes the section opened by the previous one. Sections of tokens with a null
      // type are skipped but still bound their neighbours.
      if (lastMatchToken.type != null)
      matches.add(
        new Match(
          lastMatchToken, 
          count.containsKey(lastMatchToken) ? count.get(lastMatchToken) : 0,
          text.subSequence(
            lastMatchStart,
            s1.getKey()
          )
        )
      );
      lastMatchStart = s1.getKey();
      lastMatchToken = s1.getValue();
    }

    return matches.toArray( new Match[0] );
  }
  public static Match[] separate1(
          CharSequence text,
          Token[] tokens,
                boolean Sequential,
                boolean keepOverhead,
                boolean caseSensitive,
                boolean wholeWord
        )
  { return separate1( text, java.util.Arrays.asList(tokens), Sequential, keepOverhead, caseSensitive, wholeWord ); }

  //==========================================================
  /**
   * Split text into sections, each starting at a match of one of 
   * the tokens and ending before the next match.
   * @param text The text to be parsed.
   * @param isCaseSensitive Whether tokens are matched case 
   *   sensitively.
   * @param isWholeWord Whether tokens must be surrounded by white 
   *   space or the ends of the text.
   * @return The Map from token to its trimmed sections, in the 
   *   order of the tokens. Tokens without match are left out.
   * The trimmed text before the first match, if not empty, is 
   *   mapped to the null key.
   * If text is null, always get null.
   */
  public static Map<String,String[]> separate(
          String text,
          Iterable<String> tokens,
                boolean isCaseSensitive,
                boolean isWholeWord
        )
  {
    if ( text == null )
    return null;

    Map<String,String[]> sectionMap   = new LinkedHashMap<>();
    Map<String,LinkedList<String>> 
       tempMap = new LinkedHashMap<>();

    TreeMap<Integer,String> matchMap = new TreeMap<>();
    Matcher match;
    int flags = 0;

    if( !isCaseSensitive )
    flags |= Pattern.CASE_INSENSITIVE;

    for ( String token : tokens )
    {
      // A whole-word hit includes the blank before the token, so a section starts at that blank
      // and is trimmed later; a token at the very start matches through ^.
      if ( isWholeWord )
      match = Pattern.compile(
        "(^|\\s)" + regulate(token) + "($|\\s)",
        flags
      ).matcher( text );
      else
      match = Pattern.compile(
        regulate(token),
        flags
      ).matcher( text );

      while ( match.find() )
      {
        // Offsets are unique keys: when two tokens hit the same offset, the one listed later wins.
        matchMap.put( match.start(), token );
      }

      // Create key in case of non-exist key-value.
      //   append will still operate.
      tempMap.put( token, new LinkedList<String>());
    }

    // matchIdx gets one extra slot holding the text length, so section i spans matchIdx[i] to
    // matchIdx[i+1]. Example: "intro A x B y" with tokens A and B, whole word, gives hits 5 and 9,
    // bounds [5, 9, 13], and sections "A x" and "B y".
    Integer[] matchIdx = new Integer[matchMap.size() + 1];
    String[]  matchStr = new String[matchMap.size()];
    matchMap.keySet().toArray(matchIdx);
    matchIdx[matchMap.size()] = text.length();
    matchMap.values().toArray(matchStr);

    for (int i=0; i < matchMap.size(); i++)
    {
      tempMap.get(
        matchStr[i]
      ).add(
        text.substring(matchIdx[i],matchIdx[i+1]).trim()
      );
    }

    for (Map.Entry< String, LinkedList<String> > entry : tempMap.entrySet())
    {
      if(entry.getValue().isEmpty())
      continue;
      sectionMap.put(entry.getKey(), entry.getValue().toArray(new String[0]));
    }

    // With no hits, matchIdx[0] is the text length, so the whole trimmed text becomes the head. In
    // the example above, the head "intro" goes under the null key, after the token keys.
    String head = text.substring(0, matchIdx[0]).trim();
    if ( !head.isEmpty() )
    sectionMap.put( null, new String[]{ head } );

    return sectionMap;
  }
  /**
   * Defaults to case-insensitive, whole-word matching.
   */
  public static Map<String,String[]> separate(
          String text,
          String[] tokens
        )
  { return separate( text, java.util.Arrays.asList(tokens), false, true ); }

  //==========================================================
  /*
   * Parse text to pick up tokens in regular expression style. Tokens and their 
   * statements are retrieved.
   * param text The text string to be parsed.
   * param wholeLine Makes match contains one Line-Feed. When wholeLine == true, 
   *        regular expression is "(\\S.*\\S)\\s*[\r\n]\\s*(\\S[\\s\\S]*\\S)". and
   *        regular express is "(\\S+)\\s*(\\S[\\s\\S]*\\S)" when wholeLine == false.
   * return First token found in text, or NULL of no matching token is found.
   */
  public static String getToken(String text, boolean wholeLine)
  {
    // Without wholeLine the gap between the parts may be empty and the second part needs two
    // non-blank chars, so backtracking can split a word. "key v" yields token "ke" and remainder
    // "y v", while "key val" yields "key" and "val".
    String  regex = wholeLine?"(\\S.*\\S)\\s*[\r\n]\\s*(\\S[\\s\\S]*\\S)" :
                        "(\\S+)\\s*(\\S[\\s\\S]*\\S)";
    Matcher matcher = Pattern.compile( regex ).matcher( text );
    
    if( matcher.find() )
    return text.substring( matcher.start(1), matcher.end(1) );
    else
    return null;
  }

  //==========================================================
  /**
   * Parse text to pick up contents which are not regular expression tokens.
   * See getToken(String, boolean);
   * param text The text string to be parsed.
   * param wholeLine Makes match contains one Line-Feed. See getToken(String, 
   *        boolean);
   * return Text following the first token found in text, or NULL if no 
   *        matching token is found.
   */
  public static String nonToken(String text, boolean wholeLine)
  {
    // Same pattern as getToken. With wholeLine, "Title\n  body text" yields "body text" here and
    // "Title" from getToken, since . does not cross line breaks.
    String  regex = wholeLine?"(\\S.*\\S)\\s*[\r\n]\\s*(\\S[\\s\\S]*\\S)" :
                        "(\\S+)\\s*(\\S[\\s\\S]*\\S)";
    Matcher matcher = Pattern.compile( regex ).matcher( text );
    
    if( matcher.find() )
    return text.substring( matcher.start(2), matcher.end(2) );
    else
    return null;
  }

  //==========================================================
  public static String[] getRows(String text, boolean skipEmptyRows)
  {
    if ( text == null )
    return null;
    // Both splits drop trailing empty rows, as String.split does. Example "a\n\nb\n": skipping
    // gives "a" and "b"; not skipping gives "a", "" and "b".
    if( skipEmptyRows )
    return text.split(LINE_DELIMITOR);
    else
    return text.split("\r\n|\n|\r");
  }
  public static String[] getRows(String text)
  { return getRows(text, true); }

  //==========================================================
  public static String[][] getGrid(String text, boolean skipEmptyRows, String wordDelimitor)
  {
    if ( text == null )
    return null;
    // Rows are split independently, so the grid may be ragged; an empty text yields one row
    // holding one empty word.
    String[] rows = getRows(text, skipEmptyRows);
    String[][] grid = new String[rows.length][];
    for ( int z=0; z < rows.length; z++ )
    {
      grid[z] = rows[z].split(wordDelimitor);
    }
    return grid;
  }
  public static String[][] getGrid(String text, boolean skipEmptyRows)
  { return getGrid(text, skipEmptyRows, WORD_DELIMITOR); }
  public static String[][] getGrid(String text)
  { return getGrid(text, true, WORD_DELIMITOR); }

  //==========================================================
  // Join words with separator.
  public static <T> String getLine(Iterable<T> words, String separator)
  {
    // Appends the separator after each word and then cuts the last one, so [a, b] with "," goes
    // from "a,b," to "a,b". Null words appear as "null".
    StringBuilder builder = new StringBuilder();
    for ( Object word : words )
    {
    builder.append(word);
    builder.append(separator);
    }
    if ( separator != null && builder.length() >= separator.length() )
    return builder.substring(0, builder.length() - separator.length());
    else
    return builder.toString();
  }
  public static String getLine(String[] texts, String separator)
  {
    // A null array gives an empty string; otherwise the joining matches the Iterable version.
    if ( texts == null )
    return "";
    StringBuilder builder = new StringBuilder();
    for ( String text : texts )
    {
    builder.append(text);
    builder.append(separator);
    }
    if ( separator != null && builder.length() >= separator.length() )
    return builder.substring(0, builder.length() - separator.length());
    else
    return builder.toString();
  }
  public static String getLine(String a, String b, String separator)
  { return getLine(new String[]{a,b}, separator); }
  // Concat string by endLine separator.
  public static String concatinate(String a, String b)
  { return getLine(new String[]{a,b}, System.getProperty("line.separator")); }

  //==========================================================
  public static final int[][] parseInteger(String[][] grid, int m)
   throws NumberFormatException
  {
    // Radix m applies to every cell, and the result keeps each row's length. A bad cell is
    // rethrown with its row and column, so "x" in row 1, column 2 reports (1,2).
    if(grid==null)
    return null;
    int[][] valueGrid = new int[grid.length][];
    for(int z=0; z < grid.length; z++)
    {
    valueGrid[z] = new int[grid[z].length];
    for(int x=0; x < grid[z].length; x++)
      try
      {
      valueGrid[z][x] = Integer.parseInt(grid[z][x],m);
      }
      catch(NumberFormatException e)
      { throw new NumberFormatException("Cannot parse "
                    + "\"" + grid[z][x] + "\""
                    + " at ("
                    + z + "," + x + ")"
                    + " to Integer"
                    );
      }
    }
    return valueGrid;
  }
  public static final String getText(String[][] grid, String lineSeparator)
  { return getText(grid, lineSeparator, "\t"); }
  public static final String getText(String[][] grid)
  { return getText(grid, System.getProperty("line.separator"),"\t"); }
  public static final String getText(String[][] grid, String lineSeparator, String wordSeparator)
  {
    if(grid==null)
    return null;
    // An empty grid gives "", and a null separator falls back to a tab or the system line
    // separator.
    if(grid.length==0)
    return "";
    if(wordSeparator==null)
    wordSeparator="\t";
    if(lineSeparator==null)
    lineSeparator=System.getProperty("line.separator");
    StringBuilder b = new StringBuilder();
    for(String[] line:grid)
    {
    for(String s:line)
      b.append(s).append(wordSeparator);
    // Cuts the word separator after the row's last cell and adds a line separator; the final
    // substring removes the last one. Example: [[a,b],[c]] with "\n" and "\t" builds "a\tb\nc\n"
    // and returns "a\tb\nc".
    b.delete(
      b.length() - wordSeparator.length(),
      b.length()
    ).append(lineSeparator);
    }
    return b.substring( 0, b.length() - lineSeparator.length() );
  }
  /**
   * Treats the array as a one-row grid, so only the word delimiter shows in the result.
   */
  public static final String getText(String[] line, String delimitor)
  { return getText( new String[][]{line}, null, delimitor ); }
  public static final String getText(String[] line)
  { return getText( line, "\t" ); }

  public static final int[][] parseInteger(String[][] grid)
    throws NumberFormatException
  { return parseInteger(grid, 10); }

  public static final Long[][] parseLong(String[][] grid, int m)
   throws NumberFormatException
  {
    if(grid==null)
    return null;
    // Cells are boxed Longs, unlike the int[][] from parseInteger; errors are reported the same
    // way.
    Long[][] valueGrid = new Long[grid.length][];
    for(int z=0; z < grid.length; z++)
    {
    valueGrid[z] = new Long[grid[z].length];
    for(int x=0; x < grid[z].length; x++)
      try
      {
      valueGrid[z][x] = Long.parseLong(grid[z][x],m);
      }
      catch(NumberFormatException e)
      { throw new NumberFormatException("Cannot parse "
                    + "\"" + grid[z][x] + "\""
                    + " at ("
                    + z + "," + x + ")"
                    + " to Long"
                    );
      }
    }
    return valueGrid;
  }
  public static final Long[][] parseLong(String[][] grid)
   throws NumberFormatException
  { return parseLong(grid, 10); }

  public static final Float[][] parseFloat(String[][] grid)
   throws NumberFormatException
  {
    if(grid==null)
    return null;
    Float[][] valueGrid = new Float[grid.length][];
    for(int z=0; z < grid.length; z++)
    {
    valueGrid[z] = new Float[grid[z].length];
    for(int x=0; x < grid[z].length; x++)
      try
      {
      valueGrid[z][x] = Float.parseFloat(grid[z][x]);
      }
      catch(NumberFormatException e)
      { throw new NumberFormatException("Cannot parse "
                    + "\"" + grid[z][x] + "\""
                    + " at ("
                    + z + "," + x + ")"
                    + " to Float"
                    );
      }
    }
    return valueGrid;
  }

  public static final Double[][] parseDouble(String[][] grid)
   throws NumberFormatException
  {
    if(grid==null)
    return null;
    Double[][] valueGrid = new Double[grid.length][];
    for(int z=0; z < grid.length; z++)
    {
    valueGrid[z] = new Double[grid[z].length];
    for(int x=0; x < grid[z].length; x++)
      try
      {
      valueGrid[z][x] = Double.parseDouble(grid[z][x]);
      }
      catch(NumberFormatException e)
      { throw new NumberFormatException("Cannot parse "
                    + "\"" + grid[z][x] + "\""
                    + " at ("
                    + z + "," + x + ")"
                    + " to Double"
                    );
      }
    }
    return valueGrid;
  }

  /**
   * Wraps the row as a one-row grid and returns its only row. A null row gives null, and errors
   * report row 0.
   */
  public static final int[] parseInteger(String[] line, int m)
  { return (line!=null) ? parseInteger(new String[][]{line}, m)[0] : null; }
  public static final int[] parseInteger(String[] line)
  { return parseInteger(line, 10); }

  public static final Long[] parseLong(String[] line, int m)
  { return (line!=null) ? parseLong(new String[][]{line}, m)[0] : null; }
  public static final Long[] parseLong(String[] line)
  { return parseLong(line, 10); }

  public static final Float[] parseFloat(String[] line)
  { return (line!=null) ? parseFloat(new String[][]{line})[0] : null; }

  public static final Double[] parseDouble(String[] line)
  { return (line!=null) ? parseDouble(new String[][]{line})[0] : null; }

  //==========================================================
  public static final <T>T construct(Class<? extends T> type, String arg)
  {
    // Each reflective failure is logged and turned into null, so null also means the value could
    // not be built; an IllegalArgumentException returns null without logging.
    Constructor<? extends T> v = null;
    try
    {
    v = type.getConstructor(String.class);
    }
    catch (NoSuchMethodException e)
    {
    Debug.logExp(e,
      String.format("[%s] have no constructor with single [Sting] argument.",
      type));
    return null;
    }
    try
    {
    return v.newInstance(arg);
    }
    catch (InstantiationException e)
    {
    Debug.logExp(e, 
      String.format("[%s] is abstract.",type));
    return null;
    }
    catch (IllegalAccessException e)
    {
    Debug.logExp(e,
      "Can not refectively access [%s]'s ([String]) constructor.",type);
    return null;
    }
    catch (IllegalArgumentException e)
    {
    return null;
    }
    catch (InvocationTargetException e)
    {
    String fmt = "[%s]'s ([String]) constructor is invocated refectively but it throw a [%s]. The message is:\n%s.";
    // The message names the class and the exception thrown inside the constructor, taken from
    // getCause.
    String msg = String.format(fmt,type,e.getCause().getClass(),e.getCause());
    Debug.logExp(e,msg);
    return null;
    }
  }
}
