/*
 * Draws anti-aliased rounded rectangles, outlines, a bottom-right grip and discs from logical
 * coordinates, which `s()` scales by `sf` and rounds to whole pixels. Straight parts of a shape
 * are plain fills. Each quarter-circle corner is drawn row by row by `corner` (filled) or `ring`
 * (band only), which emit one-pixel rects whose alpha `withCoverage` scales by coverage. Discs and
 * grip end caps go through CircleTexture instead. Text is drawn under a temporarily scaled matrix.
 */
package mc.fabric.sixkuaqol.client.render.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * 現代化 UI 繪製輔助（純手繪 2D）：抗鋸齒圓角填色與描邊、
 * 圓形 quad（{@link CircleTexture}）、縮放文字。
 * 參數皆為邏輯座標，乘上 {@code sf} 後 snap 到實體像素；繪圖順序即圖層順序。
 */
@Environment(EnvType.CLIENT)
public final class ModernUi {

    public final class_332 ctx;
    /**
     * Multiplier from logical units to the pixel grid that every fill is snapped to.
     */
    public final double sf;
    public final class_327 tr;

    public ModernUi(class_332 ctx, double sf, class_327 tr) {
        this.ctx = ctx;
        this.sf = sf;
        this.tr = tr;
    }

    /** 邏輯座標四捨五入 snap 到實體像素。 */
    public int s(double v) {
        // Math.round rounds halves up. For example, sf = 2.5 and v = 7 give 17.5, which becomes
        // 18.
        return (int) Math.round(v * sf);
    }

    public void rect(double x1, double y1, double x2, double y2, int color) {
        // Each edge is snapped on its own, so a rect's pixel width can differ by one from lw × sf.
        ctx.method_25294(s(x1), s(y1), s(x2), s(y2), color);
    }

    /** 以邏輯座標畫實心圓。 */
    public void disc(double lcx, double lcy, double lr, int color) {
        // Centre and radius are scaled but not snapped here; CircleTexture rounds the quad's edges
        // itself.
        CircleTexture.draw(ctx, lcx * sf, lcy * sf, lr * sf, color);
    }

    /** 邏輯座標系文字。 */
    public void text(String str, double lx, double ly, int color) {
        textScaled(str, lx, ly, color, 1f);
    }

    /** 縮放文字：以 {@code sf × scale} 縮放矩陣後於邏輯座標繪製。 */
    public void textScaled(String str, double lx, double ly, int color, float scale) {
        Matrix3x2fStack m = ctx.method_51448();
        m.pushMatrix();
        // The position is divided by `scale` because the matrix multiplies it back. For example,
        // with scale 0.9, lx = 100 becomes round(111.1) = 111, which lands near 99.9 × sf. Push
        // and pop leave the caller's matrix unchanged.
        m.scale((float) (sf * scale), (float) (sf * scale));
        ctx.method_51439(tr, class_2561.method_43470(str),
                (int) Math.round(lx / scale), (int) Math.round(ly / scale), color, false);
        m.popMatrix();
    }

    public void roundedRect(double lx, double ly, double lw, double lh, double lr, int color) {
        int x = s(lx), y = s(ly), x2 = s(lx + lw), y2 = s(ly + lh);
        // The radius is clamped to half the shorter snapped side. For example, a 20×10 pixel box
        // with lr × sf = 8 gets r = 5, so opposite corners never cross.
        double r = Math.min(lr * sf, Math.min(x2 - x, y2 - y) / 2.0);
        // `ri` is the side of each corner box. The centre band and the side bands start at `ri`,
        // so no pixel is painted twice; translucent colours would otherwise blend double.
        int ri = (int) Math.ceil(r);
        ctx.method_25294(x + ri, y, x2 - ri, y2, color);           // 中央帶
        ctx.method_25294(x, y + ri, x + ri, y2 - ri, color);       // 左帶
        ctx.method_25294(x2 - ri, y + ri, x2, y2 - ri, color);     // 右帶
        // The circle centre sits r inside both edges, and `rightSide` picks which horizontal side
        // fades. Top and bottom need no flag because the sign of dyc inside `corner` handles them.
        corner(x, y, x + ri, y + ri, x + r, y + r, r, color, false);          // 左上
        corner(x2 - ri, y, x2, y + ri, x2 - r, y + r, r, color, true);        // 右上
        corner(x, y2 - ri, x + ri, y2, x + r, y2 - r, r, color, false);       // 左下
        corner(x2 - ri, y2 - ri, x2, y2, x2 - r, y2 - r, r, color, true);     // 右下
    }

    /** 圓角描邊，邊寬 {@code lt}（至少 1 實體像素）。 */
    public void roundedRectOutline(double lx, double ly, double lw, double lh, double lr,
                                   double lt, int color) {
        int x = s(lx), y = s(ly), x2 = s(lx + lw), y2 = s(ly + lh);
        double r = Math.min(lr * sf, Math.min(x2 - x, y2 - y) / 2.0);
        int ri = (int) Math.ceil(r);
        // Thickness never rounds down to zero, so a 1-unit outline stays visible at small sf.
        int t = Math.max(1, (int) Math.round(lt * sf));
        // 直線段
        ctx.method_25294(x + ri, y, x2 - ri, y + t, color);
        ctx.method_25294(x + ri, y2 - t, x2 - ri, y2, color);
        ctx.method_25294(x, y + ri, x + t, y2 - ri, color);
        ctx.method_25294(x2 - t, y + ri, x2, y2 - ri, color);
        ring(x, y, x + ri, y + ri, x + r, y + r, r, t, color, false);          // 左上
        ring(x2 - ri, y, x2, y + ri, x2 - r, y + r, r, t, color, true);        // 右上
        ring(x, y2 - ri, x + ri, y2, x + r, y2 - r, r, t, color, false);       // 左下
        ring(x2 - ri, y2 - ri, x2, y2, x2 - r, y2 - r, r, t, color, true);     // 右下
    }

    /**
     * 只畫「右下角」grip：一條水平腿 + 一條垂直腿，腿端加圓形 cap，
     * 再接上右下圓角弧；腿長由 {@code larm} 決定。
     */
    public void gripCornerBR(double lx, double ly, double lw, double lh, double lr,
                             double lt, double larm, int color) {
        int x = s(lx), y = s(ly), x2 = s(lx + lw), y2 = s(ly + lh);
        double r = Math.min(lr * sf, Math.min(x2 - x, y2 - y) / 2.0);
        int ri = (int) Math.ceil(r);
        int t = Math.max(1, (int) Math.round(lt * sf));
        int arm = (int) Math.round(larm * sf);
        // For example, x2 = 200, ri = 8 and arm = 20 give bx = 172; the max keeps the leg from
        // starting left of the box.
        int bx = Math.max(x, x2 - ri - arm);   // 水平腿起點
        int ry = Math.max(y, y2 - ri - arm);   // 垂直腿起點
        ctx.method_25294(bx, y2 - t, x2 - ri, y2, color);          // 水平腿（外緣 t 像素）
        ctx.method_25294(x2 - t, ry, x2, y2 - ri, color);          // 垂直腿（外緣 t 像素）
        // 腿端圓形 cap
        double cap = t / 2.0;
        CircleTexture.draw(ctx, bx, y2 - cap, cap, color);          // 左端，圓心 (bx, y2-cap)
        CircleTexture.draw(ctx, x2 - cap, ry, cap, color);          // 上端，圓心 (x2-cap, ry)
        ring(x2 - ri, y2 - ri, x2, y2, x2 - r, y2 - r, r, t, color, true); // 圓角框弧
    }

    /**
     * Only the alpha byte changes. For example, alpha 0xFF at cov 0.5 becomes round(127.5) = 128.
     */
    private static int withCoverage(int color, double cov) {
        int a = (int) Math.round(((color >>> 24) & 0xFF) * cov);
        return (a << 24) | (color & 0xFFFFFF);
    }

    /** 單一抗鋸齒像素：覆蓋度 = outR − 與圓心距離，上限 1，≤ 0 時不畫。 */
    private void aaPixel(int px, int py, double cx, double dyc, double outR, int color) {
        double dx = px + 0.5 - cx;
        // A pixel whose centre lies exactly r from the centre gets cov 0.5; a centre at or beyond
        // outR is skipped.
        double cov = outR - Math.sqrt(dx * dx + dyc * dyc);
        if (cov <= 0) return;
        ctx.method_25294(px, py, px + 1, py + 1, withCoverage(color, Math.min(1.0, cov)));
    }

    /**
     * 圓角逐列繪製：內半徑 inR = r − 0.5 以內實心填滿，
     * 至外緣 outR = r + 0.5 之間的像素以 {@link #aaPixel} 抗鋸齒。
     */
    private void corner(int bx0, int by0, int bx1, int by1, double ccx, double ccy,
                        double r, int color, boolean rightSide) {
        // Pixel centres within inR are fully inside the edge. Those between inR and outR get
        // partial coverage.
        double inR = r - 0.5, outR = r + 0.5;
        for (int py = by0; py < by1; py++) {
            double dyc = py + 0.5 - ccy;
            // `hwIn` and `hwOut` are half chord widths at this row's centre, and are 0 when the
            // row misses that circle.
            double hwIn = Math.abs(dyc) < inR ? Math.sqrt(inR * inR - dyc * dyc) : 0;
            double hwOut = Math.abs(dyc) < outR ? Math.sqrt(outR * outR - dyc * dyc) : 0;
            if (!rightSide) {
                // 右側實心填滿，左側外緣畫 AA
                int span = Math.max(bx0, (int) Math.ceil(ccx - hwIn));
                if (bx1 > span) ctx.method_25294(span, py, bx1, py + 1, color);
                for (int px = Math.max(bx0, (int) Math.floor(ccx - hwOut)); px < span; px++) {
                    aaPixel(px, py, ccx, dyc, outR, color);
                }
            } else {
                // 左側實心填滿，右側外緣畫 AA
                int span = Math.min(bx1, (int) Math.floor(ccx + hwIn));
                if (span > bx0) ctx.method_25294(bx0, py, span, py + 1, color);
                for (int px = span; px < Math.min(bx1, (int) Math.ceil(ccx + hwOut)); px++) {
                    aaPixel(px, py, ccx, dyc, outR, color);
                }
            }
        }
    }

    /** 圓環 SDF 像素條帶繪製（外緣 outR = r + 0.5，內緣 innR = r − t − 0.5）。 */
    private void ring(int bx0, int by0, int bx1, int by1, double ccx, double ccy,
                      double r, double t, int color, boolean rightSide) {
        // Coverage fades on both edges of the band. For example, r = 8 and t = 1 give outR = 8.5
        // and innR = 6.5; a pixel at d = 7.5 gets cov 1, and one at d = 8 gets 0.5.
        double outR = r + 0.5, innR = r - t - 0.5;
        for (int py = by0; py < by1; py++) {
            double dyc = py + 0.5 - ccy;
            if (Math.abs(dyc) >= outR) continue;
            double ho = Math.sqrt(outR * outR - dyc * dyc);
            // `hi` is 0 when the row passes outside the inner circle, so the scan reaches the
            // centre column and per-pixel coverage trims it.
            double hi = Math.abs(dyc) < innR ? Math.sqrt(innR * innR - dyc * dyc) : 0;
            int spanStart, spanEnd;
            if (!rightSide) {
                spanStart = (int) Math.floor(ccx - ho);
                spanEnd = (int) Math.ceil(ccx - hi);
            } else {
                spanStart = (int) Math.floor(ccx + hi);
                spanEnd = (int) Math.ceil(ccx + ho);
            }
            // The span is clamped to the corner box, so the ring never draws over the straight
            // strips.
            for (int px = Math.max(bx0, spanStart); px < Math.min(bx1, spanEnd); px++) {
                double dx = px + 0.5 - ccx;
                double d = Math.sqrt(dx * dx + dyc * dyc);
                double cov = Math.min(outR - d, d - innR);
                if (cov <= 0) continue;
                ctx.method_25294(px, py, px + 1, py + 1, withCoverage(color, Math.min(1.0, cov)));
            }
        }
    }

    /** 兩色 RGB 線性插值，結果 alpha 固定為 0xFF。 */
    public static int lerpColor(int a, int b, float t) {
        // Input alpha bytes are ignored. For example, red channels 0x20 and 0x40 at t = 0.5 give
        // 0x30.
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return 0xFF000000
                | (Math.round(ar + (br - ar) * t) << 16)
                | (Math.round(ag + (bg - ag) * t) << 8)
                | Math.round(ab + (bb - ab) * t);
    }
}
