/*
 * Draws text from bitmap fonts loaded from a resource rather than with the platform font. The font
 * file holds a sorted table of ASCII codes with their glyph bitmaps, then a sorted table of wider
 * character codes with theirs. drawString aligns the text by anchor, finds each character by
 * binary search in the matching table and plots the set bits one pixel at a time with drawLine.
 * ASCII characters advance half the font size and others the full size. LoadFonts must run before
 * drawString, and glyph sizes are set only for sizes 12 and 16.
 */
package RENBEVO;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class RENBEVOFonts {
    private byte[] asciiChars = null;
    private byte[] asciiGlyphs = null;
    private int asciiBytesPerChar = 0;
    private Graphics graphics;
    private byte fontSize = 12;
    private short[] unicodeChars = null;
    private byte[] unicodeGlyphs = null;
    private int unicodeBytesPerChar = 0;

    static {
        char[] fontSheet = {};
    }

    /**
     * For sizes 12 and 16, ASCII glyphs are size rows of one byte, since half the width fits in 8
     * bits, and other glyphs are size rows of two bytes. Any other size leaves both counts at 0,
     * so LoadFonts then allocates empty glyph arrays.
     */
    public RENBEVOFonts(int fontSize) {
        this.fontSize=(byte)fontSize;
        switch (this.fontSize) {
            case 12:
                this.asciiBytesPerChar = 12;
                this.unicodeBytesPerChar = 24;
                return;
            case 16:
                this.asciiBytesPerChar = 16;
                this.unicodeBytesPerChar = 32;
                return;
            default:
                return;
        }
    }

    /**
     * Reads in order: a short count and that many ASCII code bytes, a skipped short, count times
     * asciiBytesPerChar glyph bytes, then a short count and that many 16-bit codes, another
     * skipped short, and their glyph bytes. The helper readers wrap the same stream, so the reads
     * stay in sequence. An IOException is swallowed, which leaves any unread tables null.
     */
    public void LoadFonts(String path) {
        try {
            InputStream is = getResourceStream(path);
            DataInputStream dataInputStream = new DataInputStream(is);
            this.asciiChars = getByteArray(is);
            dataInputStream.readShort();
            this.asciiGlyphs = new byte[(this.asciiChars.length * this.asciiBytesPerChar)];
            dataInputStream.readFully(this.asciiGlyphs);
            this.unicodeChars = getShortArray(is);
            dataInputStream.readShort();
            this.unicodeGlyphs = new byte[(this.unicodeChars.length * this.unicodeBytesPerChar)];
            dataInputStream.readFully(this.unicodeGlyphs);
            is.close();
        } catch (IOException e) {
        }
    }

    public void drawString(String str, int x, int y, int anchor, int color, Graphics g) {
        int drawX;
        int drawY;
        int charCount = str.length();
        // Horizontal anchors shift left by the full or half stringLength, and vertical anchors
        // shift up by the full or half font size. Example: "Ab" at size 12 is 6 + 6 = 12 wide, so
        // HCENTER at x 100 starts at 94.
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            drawX = x - stringLength(str);
        } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            drawX = x - (stringLength(str) >> 1);
        } else {
            drawX = x;
        }
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            drawY = y - stringHeight();
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            drawY = y - (stringHeight() >> 1);
        } else {
            drawY = y;
        }
        this.graphics = g;
        this.graphics.setColor(color);
        int xplus = 0;
        int i = 0;
        while (i < charCount) {
            char ch = str.charAt(i);
            // Characters below 128 use the ASCII table. A character missing from its table draws
            // nothing but still advances the pen.
            if (ch < 128) {
                byte[] chars = this.asciiChars;
                int bytesPerChar = this.asciiBytesPerChar;
                int index = -1;
                int floor = 0;
                int ciel = chars.length - 1;
                int middle = (floor + ciel) >> 1;
                // The search ends when the codes match or the range closes. middle is clamped at
                // 0, so when ciel drops to -1 the index never goes below the array start.
                if (chars[middle] != ch) {
                    while (chars[middle] != ch && floor < ciel) {
                        if (ch < chars[middle]) {
                            ciel = middle - 1;
                        } else if (ch > chars[middle]) {
                            floor = middle + 1;
                        }
                        middle = Math.max((floor + ciel) >> 1, 0);
                    }
                }
                if (chars[middle] == ch) {
                    index = middle * bytesPerChar;
                }
                if (index != -1) {
                    drawGlyph(this.asciiGlyphs, index, this.fontSize, drawX + xplus, drawY, 0);
                }
                // Half-size advance for ASCII, for example 6 pixels at size 12.
                xplus += this.fontSize >> 1;
            } else {
                short[] chars = this.unicodeChars;
                int bytesPerChar = this.unicodeBytesPerChar;
                int index = -1;
                int floor = 0;
                int ciel = chars.length - 1;
                int middle = (floor + ciel) >> 1;
                // Codes are stored as signed shorts offset by 32768, so a stored value s stands
                // for character s + 32768. A table sorted by signed value is therefore sorted by
                // character.
                int src = 32768 + chars[middle];
                while (src != ch && floor < ciel) {
                    if (ch < src) {
                        ciel = middle - 1;
                    } else if (ch > src) {
                        floor = middle + 1;
                    }
                    middle = Math.max((floor + ciel) >> 1, 0);
                    src = 32768 + chars[middle];
                }
                if (src == ch) {
                    index = middle * bytesPerChar;
                }
                if (index != -1) {
                    drawGlyph(this.unicodeGlyphs, index, this.fontSize, drawX + xplus, drawY, 1);
                }
                xplus += this.fontSize;
            }
            i++;
        }
    }

    /**
     * Plots a glyph stored row-major from byte offset index: size rows of rowBytes each, read from
     * the high bit down. type 0 selects the half-width ASCII layout, and any other value selects
     * full width.
     */
    private void drawGlyph(byte[] glyph, int index, int size, int x, int y, int type) {
        int rowBytes;
        if (type == 0) {
            // Rounds the pixel width up to whole bytes: at size 12 that is (6+7)>>3 = 1 for ASCII
            // and (12+7)>>3 = 2 otherwise.
            rowBytes = ((size >> 1) + 7) >> 3;
        } else {
            rowBytes = (size + 7) >> 3;
        }
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < rowBytes; col++) {
                for (int bit = 0; bit < 8; bit++) {
                    // Adding 128 maps the signed byte into 0 to 255 and flips its top bit. A
                    // stored 0 therefore lights only the first of that byte's eight pixels, while
                    // a stored -128 lights none, and the lower seven bits are tested as stored.
                    if ((((char) (128 + glyph[(row * rowBytes) + index + col])) & (128 >> bit)) != 0) {
                        this.graphics.drawLine(x + (col << 3) + bit, y + row, x + (col << 3) + bit, y + row);
                    }
                }
            }
        }
    }

    /**
     * Uses the same advances as drawString, so the measured width matches the drawn width.
     */
    public int stringLength(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < 128) {
                len += this.fontSize >> 1;
            } else {
                len += this.fontSize;
            }
        }
        return len;
    }

    public int stringHeight() {
        return this.fontSize;
    }

    /**
     * offset and offset + len must lie within s, as substring requires.
     */
    public int substringWidth(String s, int offset, int len) {
        return stringLength(s.substring(offset, offset + len));
    }

    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * Reads a signed short length and then that many bytes, so at most 32767 entries. A negative
     * length or a read failure yields null, because every exception is printed here and not
     * thrown.
     */
    public static byte[] getByteArray(InputStream in) {
        byte[] b = null;
        try {
            DataInputStream di = new DataInputStream(in);
            int len = di.readShort();
            if (len >= 0) {
                b = new byte[len];
            }
            for (int i = 0; i < b.length; i++) {
                b[i] = di.readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Works like getByteArray but reads 16-bit entries.
     */
    public static short[] getShortArray(InputStream in) {
        short[] s = null;
        try {
            DataInputStream di = new DataInputStream(in);
            int len = di.readShort();
            if (len >= 0) {
                s = new short[len];
            }
            for (int i = 0; i < s.length; i++) {
                s[i] = di.readShort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Resolves the path through the String class, the way Class.getResourceAsStream does, and
     * returns null when nothing is found.
     */
    private static InputStream getResourceStream(String rs) {
        try {
            return "".getClass().getResourceAsStream(rs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
