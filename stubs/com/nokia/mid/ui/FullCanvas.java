/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which no package registry serves: only the
 * members the game calls. A FullCanvas is a Canvas shown full screen; the host already sends the
 * Nokia key codes.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
