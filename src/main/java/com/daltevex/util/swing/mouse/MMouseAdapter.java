package com.daltevex.util.swing.mouse;

import java.awt.event.MouseAdapter;

/**
 * Empty adapter for mouse, mouse motion and mouse wheel events, so one object can be registered
 * as all three listeners.
 */
public abstract class MMouseAdapter extends MouseAdapter {
}
