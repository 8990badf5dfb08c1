package com.image.puzzle;

import android.support.v7.app.AppCompatActivity;

/** SKELETON: to be written. */
public class PuzzleActivity extends AppCompatActivity {
    public static PuzzleActivity instance = null;
}
