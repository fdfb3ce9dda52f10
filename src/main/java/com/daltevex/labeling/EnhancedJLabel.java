/*
 * When clipping is set, paints the label by hand: it fills an opaque background, resolves
 * alignment against orientation, places the baseline from font metrics and draws the whole string
 * on a clipped copy of the graphics, without any icon.
 */
package com.daltevex.labeling;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * JLabel with a choice of text rendering and effect. With Rendering.Clip the whole text is drawn
 * and clipped to the label's bounds instead of being shortened with "..."; without a rendering it
 * paints as a plain JLabel.
 */
public class EnhancedJLabel extends JLabel {

    public enum Rendering { Clip }

    public enum Effect { Plain }

    private Rendering rendering;

    private Effect effect = Effect.Plain;

    public void setRendering(Rendering rendering) {
        this.rendering = rendering;
        repaint();
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        final String text = getText();
        // Null or empty text falls back to JLabel, so an icon-only label still paints.
        if (rendering != Rendering.Clip || text == null || text.isEmpty()) {
            super.paintComponent(g);
            return;
        }
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        final Insets insets = getInsets();
        final int width = getWidth() - insets.left - insets.right;
        final int height = getHeight() - insets.top - insets.bottom;
        // Clip, font and colour are set on a copy, leaving the caller's Graphics unchanged; the
        // copy is disposed after drawing.
        final Graphics g2 = g.create();
        g2.clipRect(insets.left, insets.top, width, height);
        g2.setFont(getFont());
        g2.setColor(getForeground());
        final FontMetrics metrics = g2.getFontMetrics();
        final int textWidth = metrics.stringWidth(text);

        // LEADING and TRAILING are mapped through the orientation, for example LEADING in
        // right-to-left becomes RIGHT.
        int alignment = getHorizontalAlignment();
        if (alignment == LEADING) {
            alignment = getComponentOrientation().isLeftToRight() ? LEFT : RIGHT;
        } else if (alignment == TRAILING) {
            alignment = getComponentOrientation().isLeftToRight() ? RIGHT : LEFT;
        }
        final int x;
        if (alignment == LEFT) {
            x = insets.left;
        } else if (alignment == RIGHT) {
            // Text wider than the area starts left of it: width 100, text 140 and left inset 2
            // give x = -38, and the clip hides the start.
            x = insets.left + width - textWidth;
        } else {
            x = insets.left + (width - textWidth) / 2;
        }

        final int textHeight = metrics.getAscent() + metrics.getDescent();
        final int y;
        if (getVerticalAlignment() == TOP) {
            y = insets.top + metrics.getAscent();
        } else if (getVerticalAlignment() == BOTTOM) {
            y = insets.top + height - metrics.getDescent();
        } else {
            // Centres ascent plus descent, then adds the ascent to reach the baseline: height 30,
            // ascent 12, descent 4 and top inset 0 give y = 19.
            y = insets.top + (height - textHeight) / 2 + metrics.getAscent();
        }
        // Effect.Plain, the only effect, draws the text as it is.
        g2.drawString(text, x, y);
        g2.dispose();
    }
}
