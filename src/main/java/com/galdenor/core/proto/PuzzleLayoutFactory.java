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
  public static PuzzleLayout createLayout(int type, int pieceCount) {
    PuzzleLayout puzzleLayout = null;
    switch (type) {
      case 1:
        puzzleLayout = new OneLayout(pieceCount);
        break;
      case 2:
        puzzleLayout = new TwoLayout(pieceCount);
        break;
      case 3:
        puzzleLayout = new ThreeLayout(pieceCount);
        break;
      case 4:
        puzzleLayout = new FourLayout(pieceCount);
        break;
    case 5:
      puzzleLayout = new FiveLayout(pieceCount);
      break;
    case 6:
      puzzleLayout = new SixLayout(pieceCount);
      break;
    case 7:
      puzzleLayout = new SevenLayout(pieceCount);
      break;
      case 8:
        puzzleLayout = new EightLayout(pieceCount);
        break;
      case 9:
        puzzleLayout = new NineLayout(pieceCount);
        break;
      default:
        puzzleLayout = new OneLayout(pieceCount);
        break;
    }
    return puzzleLayout;
  }

  public static List<PuzzleLayout> getLayoutList(int pieceSize) {
    List<PuzzleLayout> layoutList = new ArrayList<>();
    layoutList.addAll(LayoutCatalog.getLayouts(pieceSize));
    return layoutList;
  }
}
