/*
 * Scales ARGB int pixel arrays read from a GoogleImage and builds the result with the service
 * locator's image loader. Source positions are 16.16 fixed point: the high 16 bits select a pixel
 * and the low 16 bits give the fraction used for blending. The op argument is a bit set, with bit
 * 1 for filtered sampling and bit 2 for keeping alpha. scaleImage takes exact 2x fast paths for
 * whole images and otherwise resamples one destination row at a time through resampleInto.
 */
package unnamed;

public class ImageScaler {

    private ImageScaler() {

    }

    /**
     * Coordinates beyond an edge are clamped to it, so reads at the right and bottom borders
     * repeat the last column or row; width and height must be at least 1.
     */
    public static int clampedPixel(int source[], int width, int height, int x, int y) {
        if (x < 0) {
            x = 0;
        } else if (x >= width) {
            x = width - 1;
        }
        if (y < 0) {
            y = 0;
        } else if (y >= height) {
            y = height - 1;
        }
        return source[x + y * width];
    }


    public static void resampleInto(int source[], int sw, int sh, int x,
            int y, int dx, int dy, int dest[], int destOff, int dw,
            int op) {
        boolean resamplingAlpha = (op & 2) != 0;
        if ((op & 1) != 0) {
            // Samples per axis grow with the step: a dx of 2.5 (0x28000) gives rx = 3 and a
            // sub-step sdx = dx/3, so each output pixel averages a grid of rx by ry bilinear
            // samples.
            int rx = 1 + (dx >> 16);
            int ry = 1 + (dy >> 16);
            int sdx = dx / rx;
            int sdy = dy / ry;
            int scaledArea = rx * ry;

            while (dw-- > 0) {
                int r = 0;
                int g = 0;
                int b = 0;
                int alpha = 0;
                // Row origin for this output pixel; y is walked down by sdy across the grid and
                // rebuilt from this value afterwards.
                int corner = y;
                for (int i = 0; i < ry; i++) {
                    int sdw = x;
                    for (int j = 0; j < rx; j++) {
                        int sx = x >> 16;
                        int sy = y >> 16;
                        int a = clampedPixel(source, sw, sh, sx, sy);
                        int b2 = clampedPixel(source, sw, sh, sx + 1, sy);
                        int c = clampedPixel(source, sw, sh, sx, sy + 1);
                        int d = clampedPixel(source, sw, sh, sx + 1, sy + 1);
                        // The top 8 bits of each fraction become weights from 0 to 255; the four
                        // products always sum to 0x10000, so each sum carries its channel shifted
                        // left by 16.
                        int dwx = (x & 0xffff) >> 8;
                        int dwy = (y & 0xffff) >> 8;
                        int na = (0x100 - dwx) * (0x100 - dwy);
                        int nc = dwx * (0x100 - dwy);
                        int nb = (0x100 - dwx) * dwy;
                        int nd = dwx * dwy;
                        int ra = a >> 0x10 & 0xff;
                        int ga = a >> 8 & 0xff;
                        int ba = a & 0xff;
                        int aa = a >> 24 & 0xff;
                        int rb = b2 >> 0x10 & 0xff;
                        int gb = b2 >> 8 & 0xff;
                        int bb = b2 & 0xff;
                        int ab = b2 >> 24 & 0xff;
                        int rc = c >> 0x10 & 0xff;
                        int gc = c >> 8 & 0xff;
                        int bc = c & 0xff;
                        int ac = c >> 24 & 0xff;
                        int rd = d >> 0x10 & 0xff;
                        int gd = d >> 8 & 0xff;
                        int bd = d & 0xff;
                        int ad = d >> 24 & 0xff;

                        r += ra * na + rc * nb + rb * nc + rd * nd;
                        g += ga * na + gc * nb + gb * nc + gd * nd;
                        b += ba * na + bc * nb + bb * nc + bd * nd;
                        if (resamplingAlpha) {
                            alpha += aa * na + ac * nb + ab * nc + ad * nd;
                        }
                        x += sdx;
                    }

                    x = sdw;
                    y += sdy;
                }

                // After dividing by the sample count, each channel is still scaled by 0x10000,
                // e.g. red 200 becomes 200<<16, which the masks below shift into place.
                r /= scaledArea;
                g /= scaledArea;
                b /= scaledArea;
                int finalAlpha;
                if (resamplingAlpha) {
                    alpha /= scaledArea;
                    // Alpha also sits at <<16, and one more shift by 8 moves it to the top byte.
                    finalAlpha = alpha << 8 & 0xff000000;
                } else {
                    // Without bit 2, every output pixel is opaque.
                    finalAlpha = 0xff000000;
                }

                dest[destOff++] = finalAlpha |
                        (r & 0xff0000) |
                        (g >> 8 & 0xff00) |
                        (b >> 16 & 0xff);
                x += dx;
                // Each output pixel restarts from the same row origin plus dy; scaleImage passes a
                // dy of 0, which keeps the row fixed.
                y = corner + dy;
            }
        } else {
            while (dw-- > 0) {
                // The unfiltered path copies the pixel under the integer position unchanged, alpha
                // included.
                int sx = x >> 16;
                int sy = y >> 16;
                // Samples outside the source write nothing, and destOff advances only when a pixel
                // is written.
                if (sx >= 0 && sy >= 0 && sx < sw && sy < sh) {
                    dest[destOff++] = source[sx + sy * sw];
                }
                x += dx;
                y += dy;
            }
        }
    }

    public static GoogleImage scaleImage(GoogleImage source, int x, int y,
            int srcWidth, int srcHeight, int destWidth, int destHeight, int op) {
        // The fast paths apply only to the whole image at exactly half size with op 1, or double
        // size with op 0.
        if (x == 0 && y == 0 && srcHeight == source.getHeight() &&
                srcWidth == source.getWidth()) {
            if (srcWidth == destWidth * 2 && srcHeight == destHeight * 2 &&
                    op == 1) {
                return scaleDown2x(source);
            }
            if (srcWidth * 2 == destWidth && srcHeight * 2 == destHeight &&
                    op == 0) {
                return scaleUp2x(source);
            }
        }
        int dest[] = new int[destWidth * destHeight];
        int tmp[] = new int[srcWidth * srcHeight];
        source.getRGB(tmp, 0, srcWidth, x, y, srcWidth, srcHeight);
        int sy = 0;
        // Fixed-point step between output pixels, e.g. 100 source columns to 40 destination
        // columns gives (100<<16)/40 = 0x28000, which is 2.5 source pixels.
        int accX = (srcWidth << 16) / destWidth;
        int accY = (srcHeight << 16) / destHeight;
        for (int j = 0; j < destHeight; j++) {
            // Each row is resampled horizontally at source row sy, which grows by accY per
            // destination row.
            resampleInto(tmp, srcWidth, srcHeight, 0, sy, accX, 0, dest, j * destWidth, destWidth, op);
            sy += accY;
        }

        return ServiceLocator.getInstance().getImageLoader().createRgbImage(dest, destWidth,
                destHeight, (op & 2) != 0);
    }

    public static GoogleImage scaleUp2x(GoogleImage source) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int srcArea = srcWidth * srcHeight;
        // Four times the source area holds the doubled image, and the source pixels are first read
        // straight into it.
        int dest[] = new int[srcArea << 2];
        // each source row lands at the start of every second destination row
        source.getRGB(dest, 0, srcWidth << 2, 0, 0, srcWidth, srcHeight);
        source = null;
        int destWidth = srcWidth << 1;
        int destHeight = srcHeight << 1;
        int srcOff = 0;
        for (int y = 0; y < destHeight; y += 2) {
            int destOff = y * destWidth;
            // Walks right to left so that the source pixel at x>>1 is read before the writes at x
            // and x-1 can overwrite that part of the row.
            for (int x = destWidth - 1; x >= 0; x -= 2) {
                int pixel = dest[srcOff + (x >> 1)];
                dest[destOff + x] = pixel;
                dest[destOff + (x - 1)] = pixel;
            }

            // The finished row is copied to the odd row beneath it, which doubles the image
            // vertically.
            System.arraycopy(dest, srcOff, dest, srcOff + destWidth, destWidth);
            // Moves to the next even row, where the next source row already sits.
            srcOff += destWidth << 1;
        }

        return ServiceLocator.getInstance().getImageLoader().createRgbImage(dest, destWidth,
                destHeight, false);
    }

    public static GoogleImage scaleDown2x(GoogleImage source) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int tmp[] = new int[srcWidth * srcHeight];
        source.getRGB(tmp, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        source = null;
        int srcOff = 0;
        int srcInc = srcWidth;
        // Halving with >>1 drops a final odd column or row.
        int destWidth = srcWidth >> 1;
        int destHeight = srcHeight >> 1;
        int dest[] = new int[destWidth * destHeight];
        int destOff = 0;
        srcOff = 0;
        for (int y = 0; y < destHeight; y++) {
            for (int x = 0; x < destWidth; x++) {
                int x0y0 = srcOff + (x << 1);
                int p00 = tmp[x0y0];
                int p01 = tmp[x0y0 + 1];
                int p10 = tmp[x0y0 + srcInc];
                int p11 = tmp[x0y0 + srcInc + 1];
                // Each channel is the average of its 2x2 block, e.g. reds of 10, 20, 30 and 40 sum
                // to 100 and give 25.
                int r = ((p00 & 0xff0000) + (p01 & 0xff0000) + (p10 & 0xff0000) + (p11 & 0xff0000) >> 16) >> 2;
                int g = ((p00 & 0xff00) + (p01 & 0xff00) + (p10 & 0xff00) + (p11 & 0xff00) >> 8) >> 2;
                int b = (p00 & 0xff) + (p01 & 0xff) + (p10 & 0xff) + (p11 & 0xff) >> 2;
                // Alpha bits are not carried into the result.
                int c = r << 16 | g << 8 | b;
                dest[destOff + x] = c;
            }

            destOff += destWidth;
            srcOff += srcInc << 1;
        }

        tmp = null;
        return ServiceLocator.getInstance().getImageLoader().createRgbImage(dest, destWidth,
                destHeight, false);
    }
}
