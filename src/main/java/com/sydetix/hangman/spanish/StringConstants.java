/*
 * Defines three public string constants named for the welcome, exit and disclaimer display
 * messages, with no logic of its own.
 */
package com.sydetix.hangman.spanish;

public class StringConstants {

    public static final String WELCOME_DISPLAY_MESSAGES="WELCOMEMESSAGE";
    public static final String EXIT_DISPLAY_MESSAGES="EXITMESSAGE";
    public static final String DISCLAMER_SCREEN="DISCLAMER";
}
