package com.gartenix.letar.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's PDF renderer, whose native PDF library neither the JVM nor Robolectric's native
 * runtime has (PdfRenderer can't even take its file there). It reads an uncompressed PDF such as the stand-in
 * server makes: the pages (their MediaBox), one content stream a page, and the text that each shows with
 * "x y Td <UTF-16 hex> Tj" or "(text) Tj" at the size of the last "Tf"; render draws that text in black.
 * A file that isn't a PDF fails as on a device, with an IOException.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page[^s]");
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n(.*?)endstream", Pattern.DOTALL);
    private static final Pattern OP = Pattern.compile("([\\d.]+)\\s+Tf|([-\\d.]+)\\s+([-\\d.]+)\\s+Td|<([0-9A-Fa-f]*)>\\s*Tj|\\(([^)]*)\\)\\s*Tj");

    @RealObject private PdfRenderer real;
    private int pages;
    private float width = 612;
    private float height = 792;
    private final List<String> contents = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) throw new IOException("file not in PDF format or corrupted");
        for (Matcher m = PAGE.matcher(pdf); m.find(); ) pages++;
        Matcher box = BOX.matcher(pdf);
        if (box.find()) {
            width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
            height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
        }
        for (Matcher m = STREAM.matcher(pdf); m.find(); ) contents.add(m.group(1));
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pages) throw new IllegalArgumentException("Invalid page index");
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class}, new Object[] {real, index});
    }

    @Implementation
    protected void close() {
    }

    /** A page of the shadowed renderer. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer doc;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.doc = Shadow.extract(renderer);
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            return (int) doc.width;
        }

        @Implementation
        protected int getHeight() {
            return (int) doc.height;
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
            Canvas canvas = new Canvas(bitmap);
            if (transform != null) canvas.concat(transform);
            else canvas.scale(bitmap.getWidth() / doc.width, bitmap.getHeight() / doc.height);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            float x = 0;
            float y = 0;
            Matcher op = OP.matcher(index < doc.contents.size() ? doc.contents.get(index) : "");
            while (op.find()) {
                if (op.group(1) != null) paint.setTextSize(Float.parseFloat(op.group(1)));
                else if (op.group(2) != null) {
                    x += Float.parseFloat(op.group(2));
                    y += Float.parseFloat(op.group(3));
                } else {
                    String text = op.group(5);
                    if (op.group(4) != null) {
                        StringBuilder s = new StringBuilder();
                        for (int i = 0; i + 4 <= op.group(4).length(); i += 4) s.append((char) Integer.parseInt(op.group(4).substring(i, i + 4), 16));
                        text = s.toString();
                    }
                    canvas.drawText(text, x, doc.height - y, paint);
                }
            }
        }

        @Implementation
        protected void close() {
        }
    }
}
