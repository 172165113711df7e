/*
 * Stand-in for the Nokia UI API's Sound (com.nokia.mid.sound), which no package registry serves.
 * The phone's speaker is a device, so this plays nothing: it only lets the game's calls run.
 */
package com.nokia.mid.sound;

public class Sound
{
    public Sound(byte[] data, int type)
    {
    }

    public void setGain(int gain)
    {
    }

    public void play(int loop)
    {
    }

    public void stop()
    {
    }
}
