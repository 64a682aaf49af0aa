/*
 * Drawing actions the toolbar triggers: pen color, undo, clear and finish.
 */
package com.lanviza.feedback.form;

public interface DrawingControls {
    void setColor(int color);

    void undo();

    void clear();

    void finish();
}
