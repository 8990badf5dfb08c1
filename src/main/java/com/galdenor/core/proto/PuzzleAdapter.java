/*
 * Feeds a RecyclerView with puzzle layout previews: each item is a SquarePuzzleView showing one
 * PuzzleLayout filled with the shared drawables. setPuzzleData swaps both lists and refreshes. The
 * line flags are read at bind time, so set them before supplying data or refreshing the list. Taps
 * go to the listener with the layout and its index.
 */
package com.galdenor.core.proto;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.image.layout.IndexedLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import java.util.ArrayList;
import java.util.List;

public class PuzzleAdapter extends RecyclerView.Adapter {

  /**
   * Each entry is one row. Entries must also be IndexedLayout, because the click handler casts to
   * it to read the index.
   */
  private List<PuzzleLayout> pieces = new ArrayList<>();
  private List<Drawable> drawables = new ArrayList<>();

  @Override
  public int getItemCount() {
    if (pieces == null) return 0;
    return pieces.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createPuzzleViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((PuzzleViewHolder) holder, position);
  }

  private ItemClickListener listener;

  public void setOnItemClickListener(ItemClickListener listener) {
    this.listener = listener;
  }

  public static class PuzzleViewHolder extends RecyclerView.ViewHolder {
    SquarePuzzleView puzzleView;

    public PuzzleViewHolder(View itemView) {
      super(itemView);
      puzzleView = itemView.findViewById(R.id.puzzle);
    }
  }

  /**
   * Read only in bindItem. Changing them through the setters affects only rows bound afterwards,
   * because the setters do not notify the adapter.
   */
  private boolean needDrawLine = false;
  private boolean needDrawOuterLine = false;

  //绑定的数据是PuzzleLayout
  public void bindItem(PuzzleViewHolder holder, int position) {
    final PuzzleLayout piece = pieces.get(position);
    //照片之间的线
    holder.puzzleView.setNeedDrawLine(needDrawLine);
    //照片最外的线
    holder.puzzleView.setNeedDrawOuterLine(needDrawOuterLine);
    //不能拖拽
    holder.puzzleView.setTouchEnable(false);
    //加载布局类型，现有布局数据，没有图片
    holder.puzzleView.setPuzzleLayout(piece);

    //为外层view设置一个监听事件
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // A layout that is not an IndexedLayout would throw ClassCastException here when tapped.
          listener.onPieceClick(piece,((IndexedLayout)piece).getIndex());
        }
      }
    });


    // Without an image list the preview shows the bare layout.
    if (drawables == null) return;
    int realPieceSize = drawables.size();
    // With 2 drawables and 5 areas, the loop adds indexes 0,1,0,1,0. An empty list skips this
    // branch, and addPieces then adds nothing.
    if (realPieceSize > 0 && piece.getAreaCount() > realPieceSize) {
      //图片不足时循环填充
      for (int i = 0; i < piece.getAreaCount(); i++) {
        holder.puzzleView.addPiece(drawables.get(i % realPieceSize));
      }
    } else {
      holder.puzzleView.addPieces(drawables);
    }
  }

  public void setPuzzleData(List<PuzzleLayout> pieces, List<Drawable> drawables) {
    this.pieces = pieces;
    this.drawables = drawables;
    // Redraws every row. Both lists are kept by reference, not copied.
    notifyDataSetChanged();
  }

  public void setNeedDrawLine(boolean needDrawLine) {
    this.needDrawLine = needDrawLine;
  }

  public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
    this.needDrawOuterLine = needDrawOuterLine;
  }

  public PuzzleViewHolder createPuzzleViewHolder(ViewGroup parent, int viewType) {
    View view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false);
    return new PuzzleViewHolder(view);
  }

  public interface ItemClickListener {
    void onPieceClick(PuzzleLayout p,int index);
  }
}
