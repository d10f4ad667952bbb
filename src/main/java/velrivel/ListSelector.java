/*
 * Draws a menu in one of two layouts and handles its keys and taps, with the layout chosen by the
 * mode argument. Mode 1 is a vertical list that shows at most four labelled rows at a time, and
 * any other mode is a fixed two-by-two grid of icons with captions. The constructor reads the
 * screen size, vertical offset and image sizes from the owner canvas once. handleKey changes the
 * selected index and then calls updateWindow, so firstVisible and endVisible bound the rows that
 * paint draws and hitTest accepts. Callers must pass the same mode to paint, handleKey and hitTest
 * for an index to mean the same item.
 */
package velrivel;

import javax.microedition.lcdui.Graphics;

public final class ListSelector {

  private MenuCanvas owner;
  private int centerX;
  private int startY;
  private int originX;
  private int originY;
  public int iconWidth;
  private int iconHeight;
  private int cursorWidth;
  private int cursorHeight;
  private int rowHeight;
  public int selected;
  /**
   * firstVisible is inclusive and endVisible is exclusive. Every branch of updateWindow leaves
   * endVisible - firstVisible equal to visibleCount.
   */
  private int firstVisible;
  private int endVisible;
  private int visibleCount;
  private int itemCount;
  /**
   * Loop counter for both paint layouts. Because it is a field, it holds endVisible after each
   * paint.
   */
  private int drawIndex;
  private int barX;
  private int barY;
  private int barWidth;
  private int barHeight;
  /**
   * HCENTER | TOP makes x the horizontal centre of each list image and label, and y its top edge.
   */
  private int anchor;

  public ListSelector(MenuCanvas owner, int itemCount, String[] labels) {
    this.owner = owner;
    this.itemCount = itemCount;
    this.centerX = this.owner.screenWidth / 2;
    // List rows begin 17 pixels lower than the grid's top edge, and both shift down by half of
    // verticalOffset.
    this.startY = 75 + this.owner.verticalOffset / 2;
    this.originX = 20;
    this.originY = 58 + this.owner.verticalOffset / 2;
    this.rowHeight = 32;
    this.barWidth = 4;
    this.visibleCount = 4;
    this.cursorWidth = this.owner.selectedItemImage.getWidth();
    this.cursorHeight = this.owner.selectedItemImage.getHeight();
    this.anchor = Graphics.HCENTER | Graphics.TOP;
    this.iconWidth = this.owner.iconTopLeft.getWidth();
    this.iconHeight = this.owner.iconTopLeft.getHeight();
    this.drawIndex = 0;
    this.selected = 0;
    // With fewer items than four, every item fits, so the window never scrolls and no scroll bar
    // is drawn.
    if (this.itemCount < this.visibleCount) {
      this.visibleCount = this.itemCount;
    }

    // This puts the bar three quarters of the way across. On a 240-pixel screen, centerX is 120
    // and barX is 240 - 60 = 180.
    this.barX = this.owner.screenWidth - this.centerX / 2;
    this.barY = this.startY;
    // The bar spans from the top of the first visible row to the bottom of the cursor image in the
    // last visible row.
    this.barHeight = (this.visibleCount - 1) * this.rowHeight + this.cursorHeight;
    // This rounds down to a multiple of itemCount so that every thumb is the same whole height,
    // which means itemCount must be positive. With four visible rows, a 30-pixel cursor and 5
    // items, 126 becomes 125, giving thumbs of 25.
    this.barHeight = this.barHeight / itemCount * itemCount;
    // With selected at 0, this sets the window to 0..visibleCount.
    this.updateWindow();
  }

  // Moves the visible range so that the selected row stays on screen.
  private void updateWindow() {
    if (this.visibleCount == this.itemCount || this.selected == 0) {
      this.firstVisible = 0;
      this.endVisible = this.visibleCount;
    } else {
      // Wrapping from 0 to the last item lands here. With 6 items and 4 visible, the window
      // becomes 2..6.
      if (this.selected == this.itemCount - 1) {
        this.firstVisible = this.itemCount - this.visibleCount;
        this.endVisible = this.itemCount;
      } else if (this.selected == this.endVisible) {
        this.endVisible = this.selected + 1;
        this.firstVisible = this.endVisible - this.visibleCount;
      } else if (this.selected == this.firstVisible - 1) {
        this.firstVisible = this.selected;
        this.endVisible = this.firstVisible + this.visibleCount;
      } else if (this.endVisible >= this.itemCount) {
        this.endVisible = this.itemCount;
        this.firstVisible = this.endVisible - this.visibleCount;
      } else {
        this.endVisible = this.firstVisible + this.visibleCount;
      }

    }
  }

  public final void paint(Graphics graphics, int mode) {
    if (mode == 1) {
      for(this.drawIndex = this.firstVisible; this.drawIndex < this.endVisible; ++this.drawIndex) {
        if (this.drawIndex == this.selected) {
          // Without flashSelection, the selected row always uses the highlight image. With it, the
          // row switches between the highlight and plain images as mainMenu.highlightVisible
          // changes.
          if (!this.owner.flashSelection) {
            graphics.drawImage(this.owner.selectedItemImage, this.centerX, this.startY + (this.drawIndex - this.firstVisible) * this.rowHeight, this.anchor);
          } else if (this.owner.mainMenu.highlightVisible) {
            graphics.drawImage(this.owner.selectedItemImage, this.centerX, this.startY + (this.drawIndex - this.firstVisible) * this.rowHeight, this.anchor);
          } else {
            graphics.drawImage(this.owner.itemImage, this.centerX, this.startY + (this.drawIndex - this.firstVisible) * this.rowHeight, this.anchor);
          }
        } else {
          graphics.drawImage(this.owner.itemImage, this.centerX, this.startY + (this.drawIndex - this.firstVisible) * this.rowHeight, this.anchor);
        }

        // Labels come from mainMenu.labels rather than from the constructor argument. Each label
        // is shifted down by half the gap between the cursor height and the text height, which
        // centres it inside the cursor image.
        TextRenderer.drawText(graphics, this.owner.mainMenu.labels[this.drawIndex], this.centerX, this.startY + (this.cursorHeight - TextRenderer.textHeight) / 2 + (this.drawIndex - this.firstVisible) * this.rowHeight, this.anchor, TextRenderer.textHeight, 3);
        TextRenderer.drawText(graphics, this.owner.mainMenu.labels[this.drawIndex], this.centerX, this.startY + (this.cursorHeight - TextRenderer.textHeight) / 2 + (this.drawIndex - this.firstVisible) * this.rowHeight, this.anchor, TextRenderer.textHeight, 3);
        TextRenderer.drawText(graphics, this.owner.mainMenu.labels[this.drawIndex], this.centerX, this.startY + (this.cursorHeight - TextRenderer.textHeight) / 2 + (this.drawIndex - this.firstVisible) * this.rowHeight, this.anchor, TextRenderer.textHeight, 3);
        TextRenderer.drawText(graphics, this.owner.mainMenu.labels[this.drawIndex], this.centerX, this.startY + (this.cursorHeight - TextRenderer.textHeight) / 2 + (this.drawIndex - this.firstVisible) * this.rowHeight, this.anchor, TextRenderer.textHeight, 3);
      }

      if (this.itemCount > this.visibleCount) {
        this.drawScrollBar(graphics);
      }
    } else {
      // Grid mode switches on the absolute index, so only items 0 to 3 get a position, and each
      // one sits in a fixed cell whatever the window is.
      for(this.drawIndex = this.firstVisible; this.drawIndex < this.endVisible; ++this.drawIndex) {
        switch(this.drawIndex) {
        case 0:
          graphics.drawImage(this.owner.iconTopLeft, this.originX, this.originY, 0);
          TextRenderer.drawText(graphics, this.owner.iconMenu.captions[this.drawIndex], this.originX + 4, this.originY + 3 + this.iconHeight, 0, 10, 6);
          break;
        case 1:
          // The right column starts one and a half icon widths from originX, which leaves a gap of
          // half an icon between columns.
          graphics.drawImage(this.owner.iconTopRight, this.originX + 3 * this.iconWidth / 2, this.originY, 0);
          TextRenderer.drawText(graphics, this.owner.iconMenu.captions[this.drawIndex], this.originX + 4 + 3 * this.iconWidth / 2, this.originY + 3 + this.iconHeight, 0, 10, 6);
          break;
        case 2:
          // The second grid row lies two list rows, 64 pixels, plus 3 below originY.
          graphics.drawImage(this.owner.iconBottomLeft, this.originX, this.originY + 3 + 2 * this.rowHeight, 0);
          TextRenderer.drawText(graphics, this.owner.iconMenu.captions[this.drawIndex], this.originX + 4, this.originY + 6 + 2 * this.rowHeight + this.iconHeight, 0, 10, 6);
          break;
        case 3:
          graphics.drawImage(this.owner.iconBottomRight, this.originX + 3 * this.iconWidth / 2, this.originY + 3 + 2 * this.rowHeight, 0);
          TextRenderer.drawText(graphics, this.owner.iconMenu.captions[this.drawIndex], this.originX + 4 + 3 * this.iconWidth / 2, this.originY + 6 + 2 * this.rowHeight + this.iconHeight, 0, 10, 6);
        }

        // The frame is drawn after the icon so that it sits on top of it.
        if (this.drawIndex == this.selected) {
          if (this.drawIndex == 0) {
            graphics.drawImage(this.owner.iconFrame, this.originX, this.originY, 0);
          } else if (this.drawIndex == 1) {
            graphics.drawImage(this.owner.iconFrame, this.originX + 3 * this.iconWidth / 2, this.originY, 0);
          } else if (this.drawIndex == 2) {
            graphics.drawImage(this.owner.iconFrame, this.originX, this.originY + 3 + 2 * this.rowHeight, 0);
          } else {
            graphics.drawImage(this.owner.iconFrame, this.originX + 3 * this.iconWidth / 2, this.originY + 3 + 2 * this.rowHeight, 0);
          }
        }
      }

      if (this.itemCount > this.visibleCount) {
        this.drawScrollBar(graphics);
      }
    }

  }

  private void drawScrollBar(Graphics graphics) {
    // A black track is drawn first, then a white outline, then a white thumb.
    graphics.setColor(0, 0, 0);
    graphics.fillRect(this.barX, this.barY, this.barWidth, this.barHeight);
    graphics.setColor(255, 255, 255);
    graphics.drawRect(this.barX, this.barY, this.barWidth, this.barHeight);
    // Thumb i starts i thumb heights down the bar. Because barHeight is a multiple of itemCount,
    // the last thumb ends exactly at the bottom of the track.
    graphics.fillRect(this.barX, this.barY + this.barHeight / this.itemCount * this.selected, this.barWidth, this.barHeight / this.itemCount);
  }

  public final void handleKey(int keyCode, int mode) {
    if (mode == 1) {
      switch(keyCode) {
      // Key -2 moves to the next item and wraps from the last item to 0. Key -1 moves to the
      // previous item and wraps from 0 to the last item.
      case -2:
        if (this.selected == this.itemCount - 1) {
          this.selected = 0;
        } else {
          ++this.selected;
        }

        this.updateWindow();
        return;
      case -1:
        if (this.selected == 0) {
          this.selected = this.itemCount - 1;
        } else {
          --this.selected;
        }

        this.updateWindow();
      // The -1 case falls into this empty default, which just ends the switch.
      default:
      }
    } else {
      switch(keyCode) {
      // In a grid with two columns, keys -4 and -3 have the same effect: each swaps 0 with 1 and 2
      // with 3 within a row. An index outside 0 to 3 is left as it is.
      case -4:
        if (this.selected == 0) {
          this.selected = 1;
        } else if (this.selected == 1) {
          this.selected = 0;
        } else if (this.selected == 3) {
          this.selected = 2;
        } else if (this.selected == 2) {
          this.selected = 3;
        }

        this.updateWindow();
        return;
      case -3:
        if (this.selected == 0) {
          this.selected = 1;
        } else if (this.selected == 1) {
          this.selected = 0;
        } else if (this.selected == 3) {
          this.selected = 2;
        } else if (this.selected == 2) {
          this.selected = 3;
        }

        this.updateWindow();
        return;
      // Keys -2 and -1 both swap between rows, 0 with 2 and 1 with 3, because a two-row grid wraps
      // to the same cell in either direction.
      case -2:
        if (this.selected == 0) {
          this.selected = 2;
        } else if (this.selected == 1) {
          this.selected = 3;
        } else if (this.selected == 2) {
          this.selected = 0;
        } else if (this.selected == 3) {
          this.selected = 1;
        }

        this.updateWindow();
        return;
      case -1:
        if (this.selected == 0) {
          this.selected = 2;
        } else if (this.selected == 1) {
          this.selected = 3;
        } else if (this.selected == 2) {
          this.selected = 0;
        } else if (this.selected == 3) {
          this.selected = 1;
        }

        this.updateWindow();
        return;
      default:
        return;
      }
    }

  }

  // Returns the item under the given point, or -1 when nothing is hit.
  public final int hitTest(int x, int y, int mode) {
    if (mode == 1) {
      // The x test is inclusive on both edges of the cursor image. The y test covers full 32-pixel
      // rows, so taps in the gap between images still hit the row above the gap.
      if (x >= this.centerX - this.cursorWidth / 2 && x <= this.centerX + this.cursorWidth / 2 && y >= this.startY && y < this.startY + (this.endVisible - this.firstVisible) * this.rowHeight) {
        // Counts rows from the top of the visible window, then adds firstVisible. With startY 75, a
        // tap at y = 140 is row (140 - 75) / 32 = 65 / 32 = 2 of the window.
        return this.firstVisible + (y - this.startY) / this.rowHeight;
      }
    } else {
      // The four boxes are inclusive and are tested in index order. Taps in the half-icon gap
      // between columns, or between rows, fall through to -1.
      if (x >= this.originX && x <= this.originX + this.iconWidth && y >= this.originY && y <= this.originY + this.iconHeight) {
        return 0;
      }
      if (x >= this.originX + 3 * this.iconWidth / 2 && x <= this.originX + 3 * this.iconWidth / 2 + this.iconWidth && y >= this.originY && y <= this.originY + this.iconHeight) {
        return 1;
      }
      if (x >= this.originX && x <= this.originX + this.iconWidth && y >= this.originY + 3 + 2 * this.rowHeight && y <= this.originY + 3 + 2 * this.rowHeight + this.iconHeight) {
        return 2;
      }
      if (x >= this.originX + 3 * this.iconWidth / 2 && x <= this.originX + 3 * this.iconWidth / 2 + this.iconWidth && y >= this.originY + 3 + 2 * this.rowHeight && y <= this.originY + 3 + this.iconHeight + 2 * this.rowHeight) {
        return 3;
      }
    }

    return -1;
  }

  /**
   * Because list-mode hitTest only returns indices below endVisible, its results always pass this
   * check.
   */
  public final void setSelected(int index) {
    // Only indices below endVisible are accepted, and the visible window is left as it is.
    if (index < this.endVisible) {
      this.selected = index;
    }

  }
}
