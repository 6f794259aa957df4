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

    public void drawString(String str, int x, int y, int anchor, int c, Graphics g) {
        int drawX;
        int drawY;
        int strWidth = str.length();
        if ((anchor & 8) == 8) {
            drawX = x - stringLength(str);
        } else if ((anchor & 1) == 1) {
            drawX = x - (stringLength(str) >> 1);
        } else {
            drawX = x;
        }
        if ((anchor & 32) == 32) {
            drawY = y - stringHeight();
        } else if ((anchor & 2) == 2) {
            drawY = y - (stringHeight() >> 1);
        } else {
            drawY = y;
        }
        this.graphics = g;
        this.graphics.setColor(c);
        int xplus = 0;
        int loopi = 0;
        while (loopi < strWidth) {
            char c2 = str.charAt(loopi);
            if (c2 < 128) {
                byte[] chars = this.asciiChars;
                int bytesPerChar = this.asciiBytesPerChar;
                int index = -1;
                int floor = 0;
                int ciel = chars.length - 1;
                int middle = (floor + ciel) >> 1;
                if (chars[middle] != c2) {
                    while (chars[middle] != c2 && floor < ciel) {
                        if (c2 < chars[middle]) {
                            ciel = middle - 1;
                        } else if (c2 > chars[middle]) {
                            floor = middle + 1;
                        }
                        middle = Math.max((floor + ciel) >> 1, 0);
                    }
                }
                if (chars[middle] == c2) {
                    index = middle * bytesPerChar;
                }
                if (index != -1) {
                    drawGlyph(this.asciiGlyphs, index, this.fontSize, drawX + xplus, drawY, 0);
                }
                xplus += this.fontSize >> 1;
            } else {
                short[] chars2 = this.unicodeChars;
                int bytesPerChar2 = this.unicodeBytesPerChar;
                int index2 = -1;
                int floor2 = 0;
                int ciel2 = chars2.length - 1;
                int middle2 = (floor2 + ciel2) >> 1;
                int src = 32768 + chars2[middle2];
                while (src != c2 && floor2 < ciel2) {
                    if (c2 < src) {
                        ciel2 = middle2 - 1;
                    } else if (c2 > src) {
                        floor2 = middle2 + 1;
                    }
                    middle2 = Math.max((floor2 + ciel2) >> 1, 0);
                    src = 32768 + chars2[middle2];
                }
                if (src == c2) {
                    index2 = middle2 * bytesPerChar2;
                }
                if (index2 != -1) {
                    drawGlyph(this.unicodeGlyphs, index2, this.fontSize, drawX + xplus, drawY, 1);
                }
                xplus += this.fontSize;
            }
            loopi++;
        }
    }

    private void drawGlyph(byte[] glyph, int index, int size, int x, int y, int type) {
        int areact;
        if (type == 0) {
            areact = ((size >> 1) + 7) >> 3;
        } else {
            areact = (size + 7) >> 3;
        }
        for (int ystore = 0; ystore < size; ystore++) {
            for (int xstore = 0; xstore < areact; xstore++) {
                for (int temp = 0; temp < 8; temp++) {
                    if ((((char) (128 + glyph[(ystore * areact) + index + xstore])) & (128 >> temp)) != 0) {
                        this.graphics.drawLine(x + (xstore << 3) + temp, y + ystore, x + (xstore << 3) + temp, y + ystore);
                    }
                }
            }
        }
    }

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

    public int substringWidth(String s, int offset, int len) {
        return stringLength(s.substring(offset, offset + len));
    }

    public int getFontSize() {
        return this.fontSize;
    }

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

    private static InputStream getResourceStream(String rs) {
        try {
            return "".getClass().getResourceAsStream(rs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
