/*
 * Builds puzzle layouts by piece count. createLayout picks one concrete layout class for counts 1
 * to 9, and getLayoutList gathers every catalog layout for a count into a new list.
 */
package com.galdenor.core.proto;

import com.image.layout.EightLayout;
import com.image.layout.FiveLayout;
import com.image.layout.FourLayout;
import com.image.layout.LayoutCatalog;
import com.image.layout.NineLayout;
import com.image.layout.OneLayout;
import com.image.layout.SevenLayout;
import com.image.layout.SixLayout;
import com.image.layout.ThreeLayout;
import com.image.layout.TwoLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

public class PuzzleLayoutFactory {
  //创建布局
  public static PuzzleLayout createLayout(int pieceSize, int theme) {
    PuzzleLayout puzzleLayout = null;
    switch (pieceSize) {
      case 1:
        puzzleLayout = new OneLayout(theme);
        break;
      case 2:
        puzzleLayout = new TwoLayout(theme);
        break;
      case 3:
        puzzleLayout = new ThreeLayout(theme);
        break;
      case 4:
        puzzleLayout = new FourLayout(theme);
        break;
    case 5:
      puzzleLayout = new FiveLayout(theme);
      break;
    case 6:
      puzzleLayout = new SixLayout(theme);
      break;
    case 7:
      puzzleLayout = new SevenLayout(theme);
      break;
      case 8:
        puzzleLayout = new EightLayout(theme);
        break;
      case 9:
        puzzleLayout = new NineLayout(theme);
        break;
      default:
        puzzleLayout = new OneLayout(theme);
        break;
    }
    return puzzleLayout;
  }

  public static List<PuzzleLayout> getLayoutList(int pieceSize) {
    // A fresh ArrayList is returned, so callers can change it without altering the list that
    // LayoutCatalog returned.
    List<PuzzleLayout> layoutList = new ArrayList<>();
    layoutList.addAll(LayoutCatalog.getLayouts(pieceSize));
    return layoutList;
  }
}
