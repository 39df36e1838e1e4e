package com.sydetix.hangman.spanish;

/**
 * Created once while the app state is built; it holds nothing that is read.
 */
public class Messages {
}
