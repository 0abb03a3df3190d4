package api.utl;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

import sun.font.FontDesignMetrics;

/**
 * 有关{@linkplain Font 字体}的一些实用的工具集
 */
public class FontUtil {
	
	/**
	 * 字体{@code SansSerif}无衬线
	 */
	public static final Font SANS = Font.decode("SansSerif");

	/**
	 * 字体{@code Serif}衬线
	 */
	public static final Font SERF = Font.decode("Serif");
	
	/**
	 * 字体{@code Monospaced}等宽
	 */
	public static final Font MONO = Font.decode("Monospaced");

	/**
	 * 计算一个字符串在{@linkplain Graphics 某个环境}下的宽度。
	 * @param context
	 * 		{Graphics} Graphics environment 某个环境
	 * @param sample
	 * 		Sample string
	 * @return
	 * 		Width of string
	 */
	public static int width(Graphics context, String sample) {
		return FontUtil.width(context.getFont(), sample);
	}

	/**
	 * 计算一个字符串在{@linkplain Component 某个组件}下的宽度。
	 * @param component
	 * 		{Component} Component
	 * @param sample
	 * 		Sample string
	 * @return
	 * 		Width of string
	 */
	public static int width(Component component, String sample) {
		return FontUtil.width(component.getFont(), sample);
	}

	/**
	 * 计算一个字符串在某种字体下的宽度。
	 * @param font
	 * 		{Font} Font
	 * @param sample
	 * 		Sample string
	 * @return
	 * 		Width of string
	 */
	public static int width(Font font, String sample) {
		// Metrics come from the font alone, so a Graphics context's hints and transform do not
		// change the width.
		return FontDesignMetrics.getMetrics(font).stringWidth(sample);
	}

	/**
	 * 计算一个字符串在{@linkplain Graphics 某个环境}下的高度。
	 * @param context
	 * 		{Graphics} Graphics environment 某个环境
	 * @return
	 * 		height of string
	 */
	public static int height(Graphics context) {
		return FontUtil.height(context.getFont());
	}

	/**
	 * 计算一个字符串在{@linkplain Component 某个组件}下的高度。
	 * @param component
	 * 		{Component} Component
	 * @return
	 * 		Height of the {@linkplain Component 某个组件}.
	 */
	public static int height(Component component) {
		return FontUtil.height(component.getFont());
	}

	/**
	 * 计算一个字符串在某种字体下的高度。
	 * @param font
	 * 		{Font} Font
	 * @return
	 * 		Height of string
	 */
	public static int height(Font font) {
		return FontUtil.metrics(font).getHeight();
	}
	
	public static FontMetrics metrics(Font font) {
		return FontDesignMetrics.getMetrics(font);
	}
	
	/**
	 * 对字体发光体积(无行距与留白的无缝空间高度)的计算法：<br>
	 * H'= A - D - L <br>
	 * <p>
	 * 其中的A是Ascent（字体里所有符号中，向上最远能到的距离），<br>
	 * D是Descent（字体里所有符号中，向下最远能到的距离），<br>
	 * L是Leading（加入额外行距后，在两行字体间预留的空白）<br>
	 * @param font
	 * 		The specified font
	 * @return
	 * 		H'
	 */
	public static int light(Font font) {
		FontMetrics m = FontDesignMetrics.getMetrics(font);
		// For example, A=12, D=3 and L=1 give 8.
		return m.getAscent() - m.getDescent() - m.getLeading();
	}
	
	/**
	 * 水平翻转（x坐标取反）
	 * @param font
	 * 		an orient font
	 * @return
	 * 		a derived font with transform
	 * 		{@code
	 * 			new AffineTransform(
	 * 				-1.0f, 0.0f, 0.0f, 
	 * 				+1.0f, 0.0f, 0.0f
	 * 			);
	 * 		}
	 */
	public static Font xFlip(Font font) {
		// Replaces any transform the font already had, so an earlier rotation is lost. yFlip and
		// rotate keep it.
		return font.deriveFont(
				AffineTransform.getScaleInstance(-1, +1)
		);
	}
	
	/**
	 * 垂直翻转（y坐标取反）
	 * @param font
	 * 		an orient font
	 * @return
	 * 		a derived font whose transform is concatenated with
	 * 		{@code
	 * 			new AffineTransform(
	 * 				+1.0f, 0.0f, 0.0f, 
	 * 				-1.0f, 0.0f, 0.0f
	 *  		);
	 * 		}
	 */
	public static Font yFlip(Font font) {
		// getTransform returns a copy, so concatenating to it leaves the original font unchanged.
		AffineTransform t = font.getTransform();
		t.concatenate(AffineTransform.getScaleInstance(+1, -1));
		return font.deriveFont(t);
	}
	
	public static void print(Font font) {
		FontMetrics m = FontUtil.metrics(font);
		// Height also includes leading, so H can exceed A+D.
		System.out.println(String.format(
				"H(%d)=A(%d)+D(%d)",
				m.getHeight(),
				m.getAscent(),
				m.getDescent()
		));
	}
	
	public static Font rotate(Font font, int degree) {
		AffineTransform t = font.getTransform();
		
		// Multiples of 90 use exact quadrant rotation, so -90 gives -1 quadrant. Other angles are
		// converted to radians, so 45 gives about 0.785.
		if (degree % 90 == 0) {
			t.concatenate(AffineTransform.getQuadrantRotateInstance(degree / 90));
		} else {
			t.concatenate(AffineTransform.getRotateInstance(degree * Math.PI / 180));
		}
		
		return font.deriveFont(t);
	}
	
}
