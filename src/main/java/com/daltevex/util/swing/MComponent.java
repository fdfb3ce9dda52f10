package com.daltevex.util.swing;

import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * JComponent that applies the rendering hints of its model before it paints.
 */
public class MComponent extends JComponent {

    private final RenderingHintsModel renderingHintsModel;

    public MComponent(RenderingHintsModel renderingHintsModel) {
        this.renderingHintsModel = renderingHintsModel;
    }

    @Override
    public void paint(Graphics g) {
        ((Graphics2D) g).addRenderingHints(renderingHintsModel.getRenderingHints());
        super.paint(g);
    }
}
