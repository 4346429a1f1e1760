/*
 * Renders a string into a new texture. splitToLines wraps the text at spaces to fit the width,
 * renderTextToPixmap centres the lines vertically, and renderLine centres each line horizontally
 * while copying glyph pixels from the font's first page image into an RGBA pixmap. Widths come
 * from summing glyph advances in getTextWidth. The texture is built from the pixmap, both pixmaps
 * are then disposed, and the caller owns the texture that is returned.
 */
package Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TextRender
{
    private static int getTextWidth(BitmapFont.BitmapFontData data, String text){
        int len = 0;
        for(int i = 0; i < text.length(); i++){
            BitmapFont.Glyph glyph = data.getGlyph(text.charAt(i));
            // Width is the sum of glyph advances only, not of their pixel extents.
            len+= glyph.xadvance;
        }
        return len;
    }

    private static void renderLine(BitmapFont.BitmapFontData data, Pixmap fontPixmap, Pixmap tile, int y, int width, String text){
        // Starting x centres the line, e.g. width 256 and a text width of 100 give 78.
        int tx = width/2 - getTextWidth(data, text)/2;
        for(int i = 0; i < text.length(); i++){
            BitmapFont.Glyph glyph = data.getGlyph(text.charAt(i));
            tile.drawPixmap(fontPixmap,tx - (glyph.width - glyph.xadvance)/2 - glyph.xoffset, y - glyph.height - glyph.yoffset,glyph.srcX,glyph.srcY,glyph.width,glyph.height);
            tx += glyph.xadvance;
        }
    }

    private static String[] splitToLines(BitmapFont.BitmapFontData data,String text, int width){
        String[] words = text.split(" ");
        String line = "";
        int iW;
        int ty = -7;
        StringBuilder sb = new StringBuilder();
        for(iW = 0; iW < words.length; iW++){
            String word = words[iW];
            // Greedy wrap: the current line with its trailing space plus the next word is
            // measured, and if it is too wide the line is flushed first. Words are never split, so
            // a word wider than the width overflows.
            if (getTextWidth(data, line + word) > width){
                sb.append(line.trim());
                sb.append("\n");
                line = "";
                ty += Math.round(data.lineHeight);
            }
            line += (word + " ");
        }
        if (!line.isEmpty()){
            sb.append(line.trim());
        }
        // Lines are joined with newlines and split again to return them as an array.
        return sb.toString().split("\n");
    }

    public static Texture renderTextToPixmap(int width, int height, BitmapFont font, String text){
        Pixmap tile = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        BitmapFont.BitmapFontData data = font.getData();
        Pixmap fontPixmap = new Pixmap(Gdx.files.internal(data.imagePaths[0]));
        int lineHeight = Math.round(data.lineHeight);

        String[] lines = splitToLines(data, text, width);
        for(int i = 0; i < lines.length; i++){
            // The block starts at (height - lines * lineHeight) / 2, e.g. a height of 200 with
            // three lines of 40 puts the lines at y 40, 80 and 120.
            renderLine(data, fontPixmap, tile, (height - lines.length * lineHeight)/2 + i * lineHeight, width, lines[i].trim());
        }

        // The texture is created without mipmaps and before the pixmaps are disposed.
        Texture tex = new Texture(tile,Pixmap.Format.RGBA8888,false);
        tile.dispose();
        fontPixmap.dispose();
        return tex;
    }
}
