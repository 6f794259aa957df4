/*
 * Implements a scrollable grid control whose cells sit in a row-major RENBEVOGridInfo array, each
 * cell giving the cell reached by moving up, down, left or right. InitTableInfo builds those links
 * from plain row-major offsets, then patches the edge cells of each row and column according to
 * columnLoop and rowLoop. NectSelectedGridIndex follows one link from the selected cell and passes
 * the result to SetSelectedGridIndex. That call scrolls the visible window through ChangeFirstRow
 * and ChangeFirstColumn. Render draws the background, the cells inside the window and, when
 * IsActive, the selection animation; update advances the same frames.
 */
package RENBEVO;

import javax.microedition.lcdui.Graphics;

/**
 * Cell n sits at row n / noColumns and column n % noColumns, so with 4 columns index 9 is row 2,
 * column 1. The visible window starts at firstRowIndex and firstColumnIndex and spans noRowsShow
 * rows and noColumnsShow columns.
 */
public class RENBEVOTable implements CWAUIIBase {
  private int id; /*
                   * control id
                   */
  private byte uiInParent; /*
                            * index of ui in parent UI
                            */

  public int BackgroundColor; /*
                               * back ground's color
                               */
  public CWAUIIFrames BackgroundFrame; /*
                                        * back ground frame
                                        */

  public boolean IsActive; /*
                            * whether the selected grid animation is shown
                            */
  public boolean visable = true;

  private String name = ""; // 名字
  private int x; /*
                  * control position
                  */

  private int y; /*
                  * control position
                  */

  private int type; /*
                     * type of control;
                     */

  private int parentId; /*
                         * id of parent
                         */
  private int gridWidth; /*
                          * width of grid
                          */
  private int gridHeight; /*
                           * height of grid
                           */
  private int gapRow; /*
                       * space between every row
                       */
  private int gapColumn; /*
                          * space between every column
                          */
  private int noColumns; /*
                          * columns num
                          */
  private int noRows; /*
                       * rows num
                       */
  private int xAnimationModify; /*
                                 * x offset of the selected grid animation
                                 */
  private int yAnimationModify; /*
                                 * y offset of the selected grid animation
                                 */

  private int noColumnsShow; /*
                              * 一页显示多少Column
                              */

  private int firstColumnIndex; /*
                                 * 在一页显示内容的第一个Column 的Index
                                 */
  private int noRowsShow; /*
                           * 一页显示多少Row
                           */
  private int firstRowIndex; /*
                              * 在一页显示内容的第一个Row 的Index
                              */
  private int columnLoop; /*
                           * 当Column 选择到最左边或最右边时如何loop:0 停在原格子
                           * 1 按顺序选择前一个或后一个可用格子(跨行循环)
                           */
  private int columnMovePattern; /*
                                  * GUI 左右移动的模式 0:选中项超出显示范围时移动一个格子
                                  * 1:按页移动格子
                                  */
  private int rowLoop; /*
                        * 当Row 选择到最上边或最下边时如何loop:0 停在原格子
                        * 1 在同一列中循环选择下一个可用格子
                        */
  private int rowMovePattern; /*
                               * GUI 的上下移动模式 0:选中项超出显示范围时移动一个格子 1:按页移动格子
                               */
  private int selectedGridIndex; /*
                                  * current selected button index
                                  */
  RENBEVOGridInfo[] gridInfos; /*
                              * the grids attribute in table
                              */
  public CWAUIIFrames seletedGridAnimation; /*
                                             * seleted grid animation
                                             */

  public int GetWidthGrid() {
    return gridWidth;
  }

  public void SetWidthGrid(int width) {
    gridWidth = width;
  }

  public int GetHeightGrid() {
    return gridHeight;
  }

  public void SetHeightGrid(int height) {
    gridHeight = height;
  }

  public int GetGapColumn() {
    return gapColumn;
  }

  public void SetGapColumn(int gapcolumn) {
    gapColumn = gapcolumn;
  }

  public int GetGapRow() {
    return gapRow;
  }

  public void SetGapRow(int gaprow) {
    gapRow = gaprow;
  }

  public int GetNoColumns() {
    return noColumns;
  }

  public void SetNoColumns(int columns) {
    noColumns = columns;
  }

  public int GetNoRows() {
    return noRows;
  }

  public void SetNoRows(int rows) {
    noRows = rows;
  }

  public int GetNoColumnsShow() {
    return noColumnsShow;
  }

  public void SetNoColumnsShow(int columnsShow) {
    // Set noColumns first: a count of zero or below, or above noColumns, becomes noColumns. With 5
    // columns a request of 0 or 7 shows 5, and a request of 3 shows 3.
    if (columnsShow <= 0 || columnsShow > noColumns) {
      noColumnsShow = noColumns;
    } else {
      noColumnsShow = columnsShow;
    }
  }

  public int GetNoRowsShow() {
    return noRowsShow;
  }

  public void SetNoRowsShow(int rowsShow) {
    // Same clamp against noRows, which must be set first.
    if (rowsShow <= 0 || rowsShow > noRows) {
      noRowsShow = noRows;
    } else {
      noRowsShow = rowsShow;
    }
  }

  public int GetFirstColumnIndex() {
    return firstColumnIndex;
  }

  public void SetFirstColumnIndex(int FirstColumn) {
    firstColumnIndex = FirstColumn;
  }

  public int GetFirstRowIndex() {
    return firstRowIndex;
  }

  public void SetFirstRowIndex(int FirstRow) {
    firstRowIndex = FirstRow;
  }

  public int GetLastRowIndex() {
    // The window's last row is inclusive: first row 2 with 3 visible rows ends at row 4.
    // SetLastRowIndex inverts this, so asking for last row 7 with 3 visible rows sets the first
    // row to 5.
    return firstRowIndex + noRowsShow - 1;
  }

  public void SetLastRowIndex(int LastRow) {
    firstRowIndex = LastRow - noRowsShow + 1;
  }

  public int GetLastColumnIndex() {
    // Same inclusive rule for columns; SetLastColumnIndex shifts the first column so the given
    // column ends the window.
    return firstColumnIndex + noColumnsShow - 1;
  }

  public void SetLastColumnIndex(int LastColumn) {
    firstColumnIndex = LastColumn - noColumnsShow + 1;
  }

  public int GetXAnimationModify() {
    return xAnimationModify;
  }

  public void SetXAnimationModify(int animationX) {
    xAnimationModify = animationX;
  }

  public int GetYAnimationModify() {
    return yAnimationModify;
  }

  public void SetYAnimationModify(int animationY) {
    yAnimationModify = animationY;
  }

  public int GetColumnLoop() {
    return columnLoop;
  }

  public void SetColumnLoop(int ColumnLoop) {
    columnLoop = ColumnLoop;
  }

  public int GetRowLoop() {
    return rowLoop;
  }

  public void SetRowLoop(int RowLoop) {
    rowLoop = RowLoop;
  }

  public int GetColumnMovePattern() {
    return columnMovePattern;
  }

  public void SetColumnMovePattern(int ColumnMovePattern) {
    columnMovePattern = ColumnMovePattern;
  }

  public int GetRowMovePattern() {
    return rowMovePattern;
  }

  public void SetRowMovePattern(int RowMovePattern) {
    rowMovePattern = RowMovePattern;
  }

  public RENBEVOGridInfo[] InitTableInfo() {
    RENBEVOGridInfo[] grid = null;
    // The default links are built first, then the row edges and then the column edges are patched
    // over them. The returned array is not stored in gridInfos.
    grid = CreatTableInfo_Active(GetNoColumns(), GetNoRows());
    ColumnLoopTableInfo(grid, GetNoColumns(), GetNoRows());
    RowLoopTableInfo(grid, GetNoColumns(), GetNoRows());
    return grid;
  }

  public void ColumnLoopTableInfo(RENBEVOGridInfo[] grid, int column, int row) {
    // Each row is scanned from both ends at once: n counts from the left for the leftmost active
    // cell and from the right for the rightmost. Once a real cell replaces the placeholder, later
    // matches are skipped, so the first hit from each side wins.
    for (int m = 0; m != row; m++) {
      RENBEVOGridInfo leftgridinfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0,
          0);
      RENBEVOGridInfo rightgridinfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0,
          0);
      int leftindex = -1;
      int rightindex = -1;
      for (int n = 0; n != column; n++) {
        if (leftgridinfo.GetActive() == 0
            && grid[m * column + n].GetActive() == 1) {
          leftgridinfo = grid[m * column + n];
          leftindex = m * column + n;
        }
        if (rightgridinfo.GetActive() == 0
            && grid[(m + 1) * column - n - 1].GetActive() == 1) {
          rightgridinfo = grid[(m + 1) * column - n - 1];
          rightindex = (m + 1) * column - n - 1;
        }
      }
      // Rows without an active cell are skipped and keep their default links. With columnLoop 0
      // the edge cells link to themselves, so moving past the edge leaves the selection in place
      // and NectSelectedGridIndex reports no change.
      if (leftgridinfo.GetActive() == 1) {
        if (columnLoop == 0) {
          leftgridinfo.SetLeft(leftindex);
          rightgridinfo.SetRight(rightindex);
        } else {
          // With 3 columns and 2 rows all active, the leftmost cell of row 0 (index 0) gets left
          // link 5, the last cell of the grid. The rightmost cell (index 2) gets right link 3, the
          // first cell of the next row.
          leftgridinfo.SetLeft(GetNextLeftActive(leftgridinfo,
              row, column, grid, leftindex));
          rightgridinfo.SetRight(GetNextRightActive(
              rightgridinfo, row, column, grid, rightindex));
        }
      }
    }
  }

  /* 向前查找第一个可用格子, 越过第一个格子时从最后一个格子继续 */
  private int GetNextLeftActive(RENBEVOGridInfo gridinfo, int row, int column,
      RENBEVOGridInfo[] grid, int index) {
    int next = -1;
    // Walks backwards over every index once, wrapping below 0 to the end of the grid, and keeps
    // the first active cell it meets; the loop does not break early. If the starting cell is the
    // only active one, the last step lands back on it, so it links to itself. -1 comes back only
    // when no cell is active.
    for (int n = 0; n != grid.length; n++) {
      int k = index - n - 1;
      if (k < 0) {
        k += column * row;
      }
      if (next == -1 && grid[k].GetActive() == 1) {
        next = k;
      }
    }
    return next;
  }

  /* 向后查找第一个可用格子, 越过最后一个格子时从第一个格子继续 */
  private int GetNextRightActive(RENBEVOGridInfo gridinfo, int row, int column,
      RENBEVOGridInfo[] grid, int index) {
    int next = -1;
    // Forward twin of GetNextLeftActive: indices step upward and wrap past the last cell to 0. The
    // rightmost active cell of a row thus links to the next active cell in row-major order.
    for (int n = 0; n != grid.length; n++) {
      int k = index + n + 1;
      if (k >= column * row) {
        k -= column * row;
      }
      if (next == -1 && grid[k].GetActive() == 1) {
        next = k;
      }
    }
    return next;
  }

  public void RowLoopTableInfo(RENBEVOGridInfo[] grid, int column, int row) {
    // Columns are handled like rows in ColumnLoopTableInfo: the topmost and bottommost active
    // cells of each column are found from both ends. With rowLoop 0 they link to themselves;
    // otherwise they wrap within the same column.
    for (int m = 0; m != column; m++) {
      RENBEVOGridInfo topgridinfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0,
          0);
      RENBEVOGridInfo bottomgridinfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0,
          0);
      int topindex = -1;
      int bottomindex = -1;
      for (int n = 0; n != row; n++) {
        if (topgridinfo.GetActive() == 0
            && grid[m + n * column].GetActive() == 1) {
          topgridinfo = grid[m + n * column];
          topindex = m + n * column;
        }
        if (bottomgridinfo.GetActive() == 0
            && grid[m + column * (row - n - 1)].GetActive() == 1) {
          bottomgridinfo = grid[m + column * (row - n - 1)];
          bottomindex = m + column * (row - n - 1);
        }
      }
      if (topgridinfo.GetActive() == 1) {
        if (rowLoop == 0) {
          topgridinfo.SetUp(topindex);
          bottomgridinfo.SetDown(bottomindex);
        } else {
          topgridinfo.SetUp(GetNextTopActive(topgridinfo,
              row, column, grid, topindex));
          bottomgridinfo.SetDown(GetNextBottomActive(
              bottomgridinfo, row, column, grid, bottomindex));
        }
      }
    }
  }

  /* 在同一列中向上查找第一个可用格子, 越过第一行时从最后一行继续 */
  private int GetNextTopActive(RENBEVOGridInfo gridinfo, int row, int column,
      RENBEVOGridInfo[] grid, int index) {
    int next = -1;
    // The column stays fixed and only the row steps upward, wrapping from row 0 to the last row.
    // With 3 columns and 4 rows, starting at index 1 (row 0, column 1), the first candidate is row
    // 3, index 10.
    int col = index % column;
    for (int n = 0; n != row; n++) {
      int r = index / column - 1 - n;
      if (r < 0) {
        r += row;
      }
      // Indices are rebuilt with the noColumns field rather than the column argument, so the two
      // must be equal, as they are when called from InitTableInfo.
      if (next == -1 && grid[r * this.noColumns + col].GetActive() == 1) {
        next = r * this.noColumns + col;
      }
    }
    return next;
  }

  /* 在同一列中向下查找第一个可用格子, 越过最后一行时从第一行继续 */
  private int GetNextBottomActive(RENBEVOGridInfo gridinfo, int row, int column,
      RENBEVOGridInfo[] grid, int index) {
    int next = -1;
    int col = index % column;
    for (int n = 0; n != row; n++) {
      // Mirror of GetNextTopActive: rows step downward and wrap from the last row to row 0. From
      // index 10 in a 3 by 4 grid, the first candidate is row 0, index 1.
      int r = index / column + 1 + n;
      if (r >= row) {
        r -= row;
      }
      if (next == -1 && grid[r * this.noColumns + col].GetActive() == 1) {
        next = r * this.noColumns + col;
      }
    }
    return next;
  }

  public RENBEVOGridInfo[] CreatTableInfo_Active(int column, int row) {
    RENBEVOGridInfo[] grid;
    grid = new RENBEVOGridInfo[column * row];
    for (int n = 0; n != column * row; n++) {
      // Every cell starts with the row-major neighbours one row up or down (n - column, n +
      // column) and one cell left or right (n - 1, n + 1). At the edges these fall outside the
      // grid or into the next row until the loop passes rewrite the outermost active cells.
      grid[n] = new RENBEVOGridInfo(n - column, n + column, n - 1, n + 1);
    }
    return grid;
  }

  public RENBEVOGridInfo[] CreatTableInfo_unActive(int column, int row) {
    RENBEVOGridInfo[] grid;
    grid = new RENBEVOGridInfo[column * row];
    for (int n = 0; n != column * row; n++) {
      // Cells get the no-argument constructor here; InitTableInfo builds its array through
      // CreatTableInfo_Active instead.
      grid[n] = new RENBEVOGridInfo();
    }
    return grid;
  }

  /* 方向: 0 上, 1 下, 2 左, 3 右 */
  public boolean NectSelectedGridIndex(byte direction) {
    boolean IsRender = false;
    int Selected = GetSelectedGridIndex();
    if (direction == 0) {
      // A move happens only when the selected cell is active and its link for that direction
      // points somewhere else, so an edge cell linked to itself yields no move.
      if (gridInfos[selectedGridIndex].GetActive() == 1
          && Selected != gridInfos[selectedGridIndex].GetUp()) {
        Selected = gridInfos[selectedGridIndex].GetUp();
        IsRender = true;
      }
    } else if (direction == 1) {
      if (gridInfos[selectedGridIndex].GetActive() == 1
          && Selected != gridInfos[selectedGridIndex].GetDown()) {
        Selected = gridInfos[selectedGridIndex].GetDown();
        IsRender = true;
      }
    } else if (direction == 2) {
      if (gridInfos[selectedGridIndex].GetActive() == 1
          && Selected != gridInfos[selectedGridIndex].GetLeft()) {
        Selected = gridInfos[selectedGridIndex].GetLeft();
        IsRender = true;
      }
    } else if (direction == 3) {
      if (gridInfos[selectedGridIndex].GetActive() == 1
          && Selected != gridInfos[selectedGridIndex].GetRight()) {
        Selected = gridInfos[selectedGridIndex].GetRight();
        IsRender = true;
      }
    }
    // Called even when nothing moved, which re-runs the window adjustment. An out-of-range link is
    // dropped by SetSelectedGridIndex while IsRender stays true, so the return value says a link
    // was followed, not that the selection changed.
    SetSelectedGridIndex(Selected);
    return IsRender;
  }

  public RENBEVOTable() {
    x = 0;
    y = 0;
    gridHeight = 0;
    gridWidth = 0;
    gapColumn = 0;
    gapRow = 0;
    noColumns = 0;
    noRows = 0;
    xAnimationModify = 0;
    yAnimationModify = 0;
    noColumnsShow = 0;
    firstColumnIndex = 0;
    noRowsShow = 0;
    firstRowIndex = 0;
    type = RENBEVOType.TABLE;
    parentId = -1;
    id = -1;
    selectedGridIndex = 0;
    // An empty cell array lets update and release run before grid data is assigned; their loops
    // simply do nothing.
    gridInfos = new RENBEVOGridInfo[0];
    seletedGridAnimation = null;
    IsActive = false;
    visable = true;
  }

  public void Render(Graphics g, boolean isPlayAnimation, boolean isOnlyActiveOne,
      CWAUIIBase root, int[] pathRootId) {
    if (!visable)
      return;
    // Nothing is drawn without a Graphics object. Painting order is background colour, background
    // frame, the visible cells, then the selection animation, so the selection ends up on top.
    if (g != null) {

      g.setColor(BackgroundColor);
      g.fillRect(x, y, GetWidth(), GetHeight());
      /* 底层画图片 */
      RENBEVORectangle curRect = new RENBEVORectangle(this.x,
          this.y, this.GetWidth(), this.GetHeight());

      if (this.BackgroundFrame != null && g != null) {
        this.BackgroundFrame.RenderIFrame(g, curRect, RENBEVOAlign.TOP_LEFT);
      }

      // render objects
      int endY = this.GetLastRowIndex();
      int endX = this.GetLastColumnIndex();
      int n;
      int m;
      for (n = this.firstRowIndex; n <= endY; n++) {
        // Cell positions are relative to the window's first row and column: with x 10, gapColumn
        // 2, gridWidth 20 and firstColumnIndex 1, column 3 starts at 10 + 2 + 2 * 22 = 56. The
        // window must lie inside the grid, because cells are looked up at n * noColumns + m
        // directly.
        for (m = this.firstColumnIndex; m <= endX; m++) {
          /* 循环画出table中各元素的图片 */
          RENBEVORectangle RenderRect = new RENBEVORectangle(
              this.x + this.gapColumn
                  + (m - this.firstColumnIndex)
                  * (this.gapColumn + this.gridWidth),
              this.y + this.gapRow
                  + (n - this.firstRowIndex) * (this.gapRow + this.gridHeight),
              this.gridWidth, this.gridHeight);
          CWAUIIFrames cellFrame = this.gridInfos[n * this.noColumns + m].object;
          if (cellFrame != null && g != null) {
            cellFrame.RenderIFrame(g, RenderRect, RENBEVOAlign.TOP_LEFT);
          }
        }
      }

      // The selection rectangle uses the same spacing as the cells, shifted by xAnimationModify
      // and yAnimationModify. It is sized to the whole table through GetWidth and GetHeight rather
      // than to one cell.
      RENBEVORectangle ItemRect = new RENBEVORectangle(
          this.x + this.gapColumn
              + (this.selectedGridIndex % this.noColumns - this.firstColumnIndex)
              * (this.gapColumn + this.gridWidth) + this.xAnimationModify,
          this.y + this.gapRow
              + (this.selectedGridIndex / this.noColumns - this.firstRowIndex)
              * (this.gapRow + this.gridHeight) + this.yAnimationModify,
          this.GetWidth(), this.GetHeight());
      /* 渲染当前选中项 */
      if (this.IsActive && this.seletedGridAnimation != null && g != null) {
        this.seletedGridAnimation.RenderIFrame(g, ItemRect, RENBEVOAlign.TOP_LEFT);
      }
    }

  }

  public void update(boolean isPlayAnimation, boolean isOnlyActiveOne,
      CWAUIIBase root, int[] pathRootId) {
    if (this.BackgroundFrame != null) {
      this.BackgroundFrame.update();
    }
    int n = 0;
    // Requires gridInfos to be non-null, so update must not follow Release, which nulls the array.
    while (n < this.gridInfos.length) {
      if (this.gridInfos[n].object != null) {
        this.gridInfos[n].object.update();
      }
      n++;
    }
    // The selection animation advances only while IsActive, matching Render, which draws it only
    // then.
    if (IsActive && this.seletedGridAnimation != null)
      this.seletedGridAnimation.update();
  }

  public void release() {
    // Unlike Release, this frees the frames but keeps the gridInfos array and its cells, so links
    // and selection survive.
    if (this.BackgroundFrame != null) {
      this.BackgroundFrame.release();
      this.BackgroundFrame = null;
    }

    for (int n = 0; n < this.gridInfos.length; n++) {
      if (this.gridInfos[n].object != null) {
        this.gridInfos[n].object.release();
        this.gridInfos[n].object = null;
      }

    }
    if (this.seletedGridAnimation != null) {
      this.seletedGridAnimation.release();
      this.seletedGridAnimation = null;
    }
  }

  public CWAUIIBase Clone() {
    RENBEVOTable table = null;
    // The copy receives only position, cell size, gaps and row and column counts. Visible counts,
    // window, loop and move modes, cells, frames, colour and selection keep constructor defaults,
    // so its gridInfos is empty.
    table = new RENBEVOTable();

    table.SetX(x, this);
    table.SetY(y, this);
    table.SetWidthGrid(gridWidth);
    table.SetHeightGrid(gridHeight);

    table.SetGapColumn(gapColumn);
    table.SetGapRow(gapRow);
    table.SetNoColumns(noColumns);
    table.SetNoRows(noRows);
    return table;
  }

  /*
   * property accessors
   */

  public String GetName() {
    return name;
  }

  public void SetName(String name_perpoty) {
    this.name = name_perpoty;
  }

  public int GetId() {
    return id;
  }

  public void SetId(int id_property) {
    this.id = id_property;
  }

  public int GetX() {
    return x;
  }

  public void SetX(int x_property, CWAUIIBase parent) {
    this.x = x_property;
  }

  public int GetY() {
    return y;
  }

  public void SetY(int y_property, CWAUIIBase parent) {
    this.y = y_property;
  }

  public int GetWidth() {
    // Every cell is preceded by a gap and one more gap closes the row: 3 visible columns of width
    // 20 with gap 2 give (20 + 2) * 3 + 2 = 68. A visible count outside 1..noColumns falls back to
    // all columns.
    if (noColumnsShow > 0 && noColumnsShow <= noColumns) {
      return (gridWidth + gapColumn) * noColumnsShow + gapColumn;
    } else {
      return (gridWidth + gapColumn) * noColumns + gapColumn;
    }
  }

  /**
   * Width and height are derived from the grid settings in GetWidth and GetHeight, so SetWidth and
   * SetHeight ignore their arguments.
   */
  public void SetWidth(int widths, CWAUIIBase Parent) {
  }

  public int GetHeight() {
    // Same rule vertically; with noRowsShow 0 the height covers all noRows rows.
    if (noRowsShow > 0 && noRowsShow <= noRows) {
      return (gridHeight + gapRow) * noRowsShow + gapRow;
    } else {
      return (gridHeight + gapRow) * noRows + gapRow;
    }
  }

  public void SetHeight(int height, CWAUIIBase parent) {

  }

  public int GetSelectedGridIndex() {
    return selectedGridIndex;
  }

  public void SetSelectedGridIndex(int selectedgridindex) {
    // Accepts -1 up to gridInfos.length - 1; anything else is ignored and the window does not
    // move. The row is adjusted before the column.
    if (gridInfos != null && selectedgridindex > -2
        && selectedgridindex < gridInfos.length) {
      selectedGridIndex = selectedgridindex;
      ChangeFirstRow();
      ChangeFirstColumn();
    }
  }

  public int GetItemIndex(int x, int y) {
    int index = -1;
    int column = -1; /*
                          * 当前点击区域位于第几列
                          */

    int row = -1; /*
                       * 当前点击区域位于第几行
                       */

    if (((x - this.x) % (gridWidth + gapColumn)) > gapColumn) {
      // The pixel offset modulo one cell period (cell plus gap) must exceed gapColumn, so points
      // in the leading gap, including its last pixel, miss. With this.x 10, gridWidth 20 and
      // gapColumn 2, x 35 gives offset 25, remainder 3 and column 1 + firstColumnIndex; x 33 gives
      // remainder 1 and a miss. While gapColumn is not negative, points left of the table give a
      // non-positive remainder and miss too.
      column = (x - this.x) / (gridWidth + gapColumn) + this.firstColumnIndex;
    }
    if (((y - this.y) % (gridHeight + gapRow)) > gapRow) {
      // Rows use the same test with gapRow and gridHeight.
      row = (y - this.y) / (gridHeight + gapRow) + this.firstRowIndex;
    }
    if (column >= 0 && row >= 0) {
      // Either axis landing in a gap gives -1; otherwise the window-relative hit is mapped back to
      // a row-major index.
      index = row * this.noColumns + column;
    }
    return index;
  }

  public void ChangeFirstRow() {
    // Needs noColumns and noRowsShow to be nonzero, as both are divisors here.
    int SelectRow = this.selectedGridIndex / noColumns;
    if (rowMovePattern == 1) {
      // Paged mode snaps the window to the page holding the row: with noRowsShow 3, row 7 gives
      // firstRowIndex 6.
      firstRowIndex = (SelectRow / noRowsShow) * noRowsShow;
      return;
    }

    // Otherwise the window moves just far enough: a row above it becomes the first row, and a row
    // below it becomes the last. With firstRowIndex 0 and noRowsShow 3, row 4 makes firstRowIndex
    // 2.
    if (SelectRow < firstRowIndex) {
      firstRowIndex = SelectRow;
      return;
    }

    if (SelectRow > GetLastRowIndex()) {
      SetLastRowIndex(SelectRow);
    }

  }

  public void ChangeFirstColumn() {
    // Column counterpart of ChangeFirstRow: paged mode with noColumnsShow 4 puts column 5 in the
    // page starting at 4. Scrolling mode keeps the selected column just inside the window.
    int SelectColumn = this.selectedGridIndex % noColumns;
    if (columnMovePattern == 1) {
      firstColumnIndex = (SelectColumn / noColumnsShow) * noColumnsShow;
      return;
    }

    if (SelectColumn < firstColumnIndex) {
      firstColumnIndex = SelectColumn;
      return;
    }

    if (SelectColumn > GetLastColumnIndex()) {
      SetLastColumnIndex(SelectColumn);
    }

  }

  public RENBEVOSelectManager GetControlManager() {
    // The table has no selection manager, child controls or front data: these getters return null
    // and the matching setters ignore their argument.
    return null;
  }

  public void SetControlManager(RENBEVOSelectManager ControlManager) {

  }

  public CWAUIIBase[] GetChildUI() {
    return null;
  }

  public void SetChildUI(CWAUIIBase[] ChildUI) {

  }

  public RENBEVOItemUIData GetUiFrontData() {
    return null;
  }

  public void SetUiFrontData(RENBEVOItemUIData uiFrontData) {

  }

  public int GetType() {
    return type;
  }

  public void SetType(int type_property) {
    this.type = type_property;
  }

  public int GetParentId() {
    return parentId;
  }

  public void SetParentId(int parentId_property) {
    this.parentId = parentId_property;
  }

  public byte GetUiInParent() {
    return uiInParent;
  }

  public void SetUiInParent(byte curUiInParent, CWAUIIBase parent) {
    this.uiInParent = curUiInParent;
  }

  public void ResetUiPos(CWAUIIBase parent) {
  }

  public void Release() {
    // Frees the selection animation, the background frame and every cell through its own Release,
    // then drops the cell array. Afterwards gridInfos is null, so this has to be the last call
    // made on the table.
    if (seletedGridAnimation != null) {
      seletedGridAnimation.release();
      seletedGridAnimation = null;
    }

    if (BackgroundFrame != null) {
      BackgroundFrame.release();
      BackgroundFrame = null;
    }

    if (gridInfos != null) {

      int i;
      for (i = 0; i < gridInfos.length; i++) {
        if (gridInfos[i] != null) {
          gridInfos[i].Release();
          gridInfos[i] = null;
        }

      }
      gridInfos = null;
    }
  }

  public void setVisable(boolean visable) {
    this.visable = visable;
  }

  public boolean isVisable() {
    return visable;
  }

}
