package api.utl;

import java.awt.Color;

public class JClrUtil {
    public static final Color[] RAIIN_BOW = { Color.red, Color.orange, Color.yellow, Color.green, Color.blue,
                    Color.cyan, Color.magenta };

    public static void main(String[] args) {
        generate(7, Color.BLACK, Color.BLUE, Color.RED, Color.WHITE);
    }

    /**
     * 设置颜色透明度
     * 
     * @param orgColor
     *            需要进行透明处理的颜色
     * @param opacity
     *            透明度值，范围为0.0~1.0
     */
    public static final Color opacity(Color orgColor, float opacity) {
        // 检查参数取值范围
        if (opacity > 1.0f) {
            opacity = 1.0f;
        } else if (opacity < 0.0f) {
            opacity = 0.0f;
        }

        // Opacity 0.5 gives alpha (int)127.5 = 127.
        return new Color(orgColor.getRed(), orgColor.getGreen(), orgColor.getBlue(), (int) (255f * opacity));
    }

    /**
     * 在两种颜色之间计算插值，常用来生成渐变色, if 0f<=i<=1f.
     */
    public static final Color interpolate(Color color1, Color color2, float i) {
        if (i > 1.0f || i < 0) {
            Debug.logExp("The interploater 'a' must between 0.0f and 1.0f.");
        }
        // Channels are truncated: i = 0.25 between red 0 and 200 gives 50.
        int r = (int) (color1.getRed() * (1.0f - i) + color2.getRed() * i);
        int g = (int) (color1.getGreen() * (1.0f - i) + color2.getGreen() * i);
        int b = (int) (color1.getBlue() * (1.0f - i) + color2.getBlue() * i);
        int a = (int) (color1.getAlpha() * (1.0f - i) + color2.getAlpha() * i);
        return new Color(r, g, b, a);
    }

    /**
     * 得到一种浅色颜色变更
     * 
     * @param color
     *            源颜色
     * @param i
     *            变浅程度
     * @return 与白色插值后的颜色
     */
    public static final Color lighter(Color color, float i) {
        return interpolate(color, Color.WHITE, i);
    }

    /**
     * 生成反色.
     */
    public static final Color inverse(Color color) {
        // Alpha is not carried over; the result is always opaque.
        return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue());
    }

    /**
     * 产生个不与任何颜色相邻的颜色,可以在colors中放黑白两种颜色.
     * @param count 要生成颜色的数量.
     * @param colors 不与生成颜色的相邻的颜色.
     * @return 产生的颜色序列.
     */
    public static Color[] generate(final int count, final Color... colors) {
        // Hues step by 1/(count+1) at full saturation and brightness; count 7 gives hues 0, 0.125,
        // 0.25 and so on. A candidate is skipped when its HSB distance to any given color is below
        // that step, and the loop ends only when count colors are accepted. Each further round of
        // hues is one step darker, so no colour repeats.
        Color[] results = new Color[count];
        final float within = 1f / (count + 1);
        int produced = 0;
        float[] tested = new float[3];
        // Starts one step below 0 so the first candidate hue is exactly 0.
        float[] candidate = new float[] { -within, 1f, 1f };
        while (produced < count) {
            candidate[0] += within;
            if (candidate[0] > 1 - within / 2) { // about hue 1, that is hue 0 again: go one step darker
                candidate[0] -= 1;
                candidate[2] -= within;
            }
            double distance = within; // with no colour given, every candidate passes
            for (Color color : colors) {
                Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), tested);
                float hue = Math.abs(candidate[0] - tested[0]);
                hue = Math.min(hue, 1 - hue); // hues wrap around: 0.95 lies 0.05 from red at 0
                distance = Math.sqrt(hue * hue + (candidate[1] - tested[1])
                        * (candidate[1] - tested[1]) + (candidate[2] - tested[2]) * (candidate[2] - tested[2]));
                if (distance < within)
                    break;
            }
            if (!(distance < within)) { // 没有破坏色差
                results[produced++] = Color.getHSBColor(candidate[0], candidate[1], candidate[2]);
            }

        }
        return results;
    }
}
