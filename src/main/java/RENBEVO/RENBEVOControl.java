/*
 * Reads a binary layout stream into a tree of containers, items and tables under one root
 * container, then renders, updates and routes touch and key input through that tree. Focus is held
 * as two parallel paths: _activeArray lists child indices from the root down to the focused node,
 * and _activeIdArray lists the ids of the nodes on that path, rebuilt by refreshActiveIdArray
 * after each change to the index path. Touch and key handlers move the positions of each
 * container's up-down and left-right select managers, shift focus down to a child or up to an
 * ancestor, and report every action to the command listener. Load(RENBEVOFonts) must run before
 * Load(String, int, boolean), because each item copies the font reference at the moment it is
 * read.
 */
package RENBEVO;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Graphics;

public class RENBEVOControl {
   /**
    * Nodes in the order they are read, root first; the array has 200 slots, so a layout with more
    * nodes raises ArrayIndexOutOfBoundsException during loading.
    */
   private CWAUIIBase[] _uiItems = new CWAUIIBase[200];
   private int _uiCount = 0;
   /**
    * Set to -1 by Init and to 0 by Load; updateAll passes it on to updateContainer.
    */
   public int _xmlId = -1;
   private RENBEVOContainer _rootContainer;
   // Key codes raised by the first touch zones of a select manager; the zones after them belong to the shown items.
   private int[] _touchIdMap = new int[]{0, 1, 2, 3, 5, 6, 7, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
   // Ids of the containers that may still take a touch during one PointPress.
   private int[] _touchState;
   /**
    * Child index path from the root to the focused node; entries up to the first -1 form the path,
    * and an empty path means the root itself is focused.
    */
   public int[] _activeArray = null;
   /**
    * Ids of the nodes on the focus path, beginning with the root's id; rendering and updating
    * treat a container as focused when its id is the last real entry.
    */
   public int[] _activeIdArray = null;
   private RENBEVOFonts _fonts;
   private RENBEVOCommandListener _commandListener;

   /**
    * Init runs here so that a root container and both focus paths exist before any Load call.
    */
   public RENBEVOControl(RENBEVOCommandListener commandListener) {
      this._commandListener = commandListener;
      this.Init();
   }

   /**
    * Builds a fresh root with parent id -1; getActivePathFromId stops climbing at that parent id,
    * so the root must keep it. The index path is reset and the id path rebuilt from it, which
    * leaves the root as the focused node.
    */
   public final void Init() {
      this._xmlId = -1;
      this._rootContainer = new RENBEVOContainer();
      this._rootContainer.IsActive = true;
      this._rootContainer.SetId(0);
      this._rootContainer.SetParentId(-1);
      this._activeArray = CWATools.InitArray(this._activeArray, 100);
      this.refreshActiveIdArray();
   }

   public RENBEVOContainer GetRoot() {
      return this._rootContainer;
   }

   /**
    * Only stores the reference; loadChildren gives it to every item it creates, so items loaded
    * before this call keep whatever reference was set at that time.
    */
   public void Load(RENBEVOFonts fonts) {
      this._fonts = fonts;
   }

   /**
    * Restarts from Init, so any earlier tree is dropped. The stream is read into a fixed
    * 20000-byte buffer, and the single-element offset array acts as a shared cursor that every
    * CWATools read advances. Header order: short, short, then the root's type byte, id, x, y,
    * width and height, followed by the root's rules, managers and children as read by
    * loadChildren.
    */
   public void Load(String path, int spriteId, boolean isMap) {
      this.Init();
      byte[] data = new byte[20000];
      CWATools.GetStreamToByteArray(data, path, 0);
      int[] offset = new int[]{0};
      this._xmlId = CWATools.LoadShortFromByteArray(data, offset);
      // The short just read is replaced by 0; the read is still needed so that the cursor moves
      // past that field.
      this._xmlId = 0;
      // A header short that is read only to advance the cursor.
      CWATools.LoadShortFromByteArray(data, offset);
      byte type = CWATools.LoadByteFromByteArray(data, offset);
      this._rootContainer.SetType(type);
      short id = CWATools.LoadShortFromByteArray(data, offset);
      this._rootContainer.SetId(id);
      short x = CWATools.LoadShortFromByteArray(data, offset);
      this._rootContainer.SetX(x, this.GetRoot());
      short y = CWATools.LoadShortFromByteArray(data, offset);
      this._rootContainer.SetY(y, this.GetRoot());
      short width = CWATools.LoadShortFromByteArray(data, offset);
      this._rootContainer.SetWidth(width, this.GetRoot());
      short height = CWATools.LoadShortFromByteArray(data, offset);
      this._rootContainer.SetHeight(height, this.GetRoot());
      // The root takes the first slot and the count is set to 1, so the children that follow are
      // stored from slot 1.
      this._uiItems[this._uiCount] = this._rootContainer;
      this._uiCount = 1;
      this.loadChildren(data, offset, this._rootContainer, spriteId, isMap);
      // The index path is reset to 50 entries before focus is placed in the new tree.
      this._activeArray = CWATools.InitArray(this._activeIdArray, 50);
      // With child id -1, focus goes to the first table or managed container found depth-first
      // from the root; when the root itself has a manager, the root stays focused and the path
      // stays empty.
      this.activateChild(this._rootContainer, -1, true);
   }

   /**
    * Reads one container's record in stream order: key rules, select managers, then children. A
    * child container's whole subtree is read before its next sibling, so the stream is a
    * depth-first preorder of the tree. The cursor in offset is shared with the caller, so every
    * field must be read in exactly this order or all later fields shift.
    */
   private void loadChildren(byte[] data, int[] offset, RENBEVOContainer container, int spriteId, boolean isMap) {
      byte ruleCount;
      // Rules are stored only when the count is positive; otherwise the container keeps no rules
      // and KeyPressed falls back to its default table.
      if((ruleCount = CWATools.LoadByteFromByteArray(data, offset)) > 0) {
         byte[][] rules = new byte[ruleCount][4];

         for(int i = 0; i < ruleCount; ++i) {
            rules[i][0] = CWATools.LoadByteFromByteArray(data, offset);
            rules[i][1] = CWATools.LoadByteFromByteArray(data, offset);
            rules[i][2] = CWATools.LoadByteFromByteArray(data, offset);
            rules[i][3] = CWATools.LoadByteFromByteArray(data, offset);
         }

         container.SetKeyPressedRule(rules);
      }

      // Each manager goes to UpDownManager when its type is UPDOWN and to LeftRightManager
      // otherwise, so a second manager of the same kind replaces the first.
      byte managerCount = CWATools.LoadByteFromByteArray(data, offset);

      for(int i = 0; i < managerCount; ++i) {
         byte managerType = CWATools.LoadByteFromByteArray(data, offset);
         RENBEVOSelectManager manager;
         (manager = new RENBEVOSelectManager(managerType)).LoopView = CWATools.LoadByteFromByteArray(data, offset) != 0;
         manager.ShowCount = CWATools.LoadShortFromByteArray(data, offset);
         manager.TotalCount = CWATools.LoadShortFromByteArray(data, offset);
         manager.LoopType = CWATools.LoadByteFromByteArray(data, offset);
         manager.LoopTypeOnePos = CWATools.LoadByteFromByteArray(data, offset);

         // One record per item across all TotalCount items: the item id, then a length-prefixed
         // command string. CmdArray therefore grows in the same order as ItemIdList.
         for(int j = 0; j < manager.TotalCount; ++j) {
            short itemId = CWATools.LoadShortFromByteArray(data, offset);
            manager.ItemIdList[j] = itemId;
            short cmdLength;
            byte[] cmdBytes = new byte[cmdLength = CWATools.LoadShortFromByteArray(data, offset)];

            for(int k = 0; k < cmdLength; ++k) {
               cmdBytes[k] = CWATools.LoadByteFromByteArray(data, offset);
            }

            manager.CmdArray.addElement(CWATools.bytesToString(cmdBytes));
         }

         // One zone list per touch slot: the first _touchIdMap.length slots hold key zones, and
         // one slot follows for each shown item. For example, ShowCount 4 gives 19 + 4 = 23 slots,
         // with slots 19 to 22 for the four visible items. Each slot starts as an empty list so
         // the touch loops find zero zones rather than null.
         manager.ItemTouchInfo = new int[manager.ShowCount + this._touchIdMap.length][][];

         for(int j = 0; j < manager.ItemTouchInfo.length; ++j) {
            manager.ItemTouchInfo[j] = new int[0][];
         }

         short touchCount = CWATools.LoadShortFromByteArray(data, offset);

         // Each touch record names a slot, then its zones of five shorts each: x, y, width and
         // height of a hit rectangle and the key code it raises. A later record for the same slot
         // replaces the earlier one.
         for(int j = 0; j < touchCount; ++j) {
            short touchIndex = CWATools.LoadShortFromByteArray(data, offset);
            short zoneCount;
            int[][] zones = new int[zoneCount = CWATools.LoadShortFromByteArray(data, offset)][];

            for(int k = 0; k < zoneCount; ++k) {
               zones[k] = new int[5];
               zones[k][0] = CWATools.LoadShortFromByteArray(data, offset);
               zones[k][1] = CWATools.LoadShortFromByteArray(data, offset);
               zones[k][2] = CWATools.LoadShortFromByteArray(data, offset);
               zones[k][3] = CWATools.LoadShortFromByteArray(data, offset);
               zones[k][4] = CWATools.LoadShortFromByteArray(data, offset);
            }

            manager.ItemTouchInfo[touchIndex] = zones;
         }

         if(managerType == RENBEVOControlType.UPDOWN) {
            container.UpDownManager = manager;
         } else {
            container.LeftRightManager = manager;
         }
      }

      // Children are read by type; a container, item or table record each has its own layout, and
      // a type byte matching none of them is followed by no further reads for that child.
      short childCount = CWATools.LoadShortFromByteArray(data, offset);

      for(int i = 0; i < childCount; ++i) {
         byte childType;
         // A child container's record is its type byte, then id, x, y, width and height, after
         // which its own rules, managers and children follow through the recursive call.
         if((childType = CWATools.LoadByteFromByteArray(data, offset)) == RENBEVOType.CONTAINER) {
            RENBEVOContainer child;
            (child = new RENBEVOContainer()).SetType(childType);
            child.SetId(CWATools.LoadShortFromByteArray(data, offset));
            child.SetX(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            child.SetY(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            child.SetWidth(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            child.SetHeight(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            // Parent ids are what getActivePathFromId and activateParentManager climb, so every
            // node gets its container's id here.
            child.SetParentId(container.GetId());
            // A child is bound to the parent's manager whose item list contains its id. The
            // left-right check runs second, so it wins when both managers list the same id.
            if(container.UpDownManager != null) {
               for(int j = 0; j < container.UpDownManager.ItemIdList.length; ++j) {
                  if(container.UpDownManager.ItemIdList[j] == child.GetId()) {
                     child.SetControlManager(container.UpDownManager);
                     break;
                  }
               }
            }

            if(container.LeftRightManager != null) {
               for(int j = 0; j < container.LeftRightManager.ItemIdList.length; ++j) {
                  if(container.LeftRightManager.ItemIdList[j] == child.GetId()) {
                     child.SetControlManager(container.LeftRightManager);
                     break;
                  }
               }
            }

            this._uiItems[this._uiCount] = child;
            ++this._uiCount;
            // The child's slot index i in the parent's child array is the index that focus paths
            // in _activeArray refer to.
            container.GetChildUI()[i] = child;
            // The recursion reads this child's rules, managers and children before the loop reads
            // the next sibling of the current container.
            this.loadChildren(data, offset, (RENBEVOContainer)container.GetChildUI()[i], spriteId, isMap);
         } else if(childType == RENBEVOType.ITEM) {
            RENBEVOItem item;
            (item = new RENBEVOItem()).SetType(childType);
            item.SetId(CWATools.LoadShortFromByteArray(data, offset));
            item.SetX(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            item.SetY(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            item.SetWidth(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            item.SetHeight(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            // Called right after the geometry fields are set and before the content is read.
            item.setBound();
            item.fonts = this._fonts;
            short contentLength;
            // The content text is length-prefixed like the command strings: a short byte count,
            // then that many bytes turned into a String.
            byte[] contentBytes = new byte[contentLength = CWATools.LoadShortFromByteArray(data, offset)];

            for(int j = 0; j < contentLength; ++j) {
               contentBytes[j] = CWATools.LoadByteFromByteArray(data, offset);
            }

            item.GetUiFrontData().Content = CWATools.bytesToString(contentBytes);
            item.GetUiFrontData().ContentAlign = CWATools.LoadByteFromByteArray(data, offset);
            item.GetUiFrontData().IFrameAlign = CWATools.LoadByteFromByteArray(data, offset);
            item.GetUiFrontData().AllowMultiLine = CWATools.LoadByteFromByteArray(data, offset) != 0;
            item.GetUiFrontData().SelectedBackColor = CWATools.LoadIntFromByteArray(data, offset);
            item.GetUiFrontData().SelectedBoundColor = CWATools.LoadIntFromByteArray(data, offset);
            item.GetUiFrontData().SelectedContentColor = CWATools.LoadIntFromByteArray(data, offset);
            short selectedIndex = CWATools.LoadShortFromByteArray(data, offset);
            byte selectedType = CWATools.LoadByteFromByteArray(data, offset);
            // A negative frame index means no frame for that state; the type byte is read in
            // either case so that the cursor stays aligned.
            if(selectedIndex < 0) {
               item.GetUiFrontData().SelectedIFrame = null;
            } else {
               item.GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
               item.GetUiFrontData().SelectedIFrame.Type = selectedType;
               item.GetUiFrontData().SelectedIFrame.setIndex(selectedIndex);
            }

            item.GetUiFrontData().UnSelectedBackColor = CWATools.LoadIntFromByteArray(data, offset);
            item.GetUiFrontData().UnSelectedBoundColor = CWATools.LoadIntFromByteArray(data, offset);
            item.GetUiFrontData().UnSelectedContentColor = CWATools.LoadIntFromByteArray(data, offset);
            short unSelectedIndex = CWATools.LoadShortFromByteArray(data, offset);
            byte unSelectedType = CWATools.LoadByteFromByteArray(data, offset);
            if(unSelectedIndex < 0) {
               item.GetUiFrontData().UnSelectedIFrame = null;
            } else {
               item.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
               item.GetUiFrontData().UnSelectedIFrame.setIndex(unSelectedIndex);
               item.GetUiFrontData().UnSelectedIFrame.Type = unSelectedType;
            }

            // The play type comes after both frame records, so sprites are attached only once it
            // is known; each existing frame gets the same sprite id, map flag and play type.
            item.GetUiFrontData().IFramePlayType = CWATools.LoadByteFromByteArray(data, offset);
            if(item.GetUiFrontData().SelectedIFrame != null) {
               item.GetUiFrontData().SelectedIFrame.setSprite(spriteId, isMap, item.GetUiFrontData().IFramePlayType);
            }

            if(item.GetUiFrontData().UnSelectedIFrame != null) {
               item.GetUiFrontData().UnSelectedIFrame.setSprite(spriteId, isMap, item.GetUiFrontData().IFramePlayType);
            }

            item.SetParentId(container.GetId());
            if(container.UpDownManager != null) {
               for(int j = 0; j < container.UpDownManager.ItemIdList.length; ++j) {
                  if(container.UpDownManager.ItemIdList[j] == item.GetId()) {
                     item.SetControlManager(container.UpDownManager);
                     break;
                  }
               }
            }

            if(container.LeftRightManager != null) {
               for(int j = 0; j < container.LeftRightManager.ItemIdList.length; ++j) {
                  if(container.LeftRightManager.ItemIdList[j] == item.GetId()) {
                     item.SetControlManager(container.LeftRightManager);
                     break;
                  }
               }
            }

            this._uiItems[this._uiCount] = item;
            ++this._uiCount;
            container.GetChildUI()[i] = item;
            // The two font bytes are the last fields of an item record; items have no children, so
            // the loop goes on to the next sibling.
            item.fontLibrary = CWATools.LoadByteFromByteArray(data, offset);
            item.fontFramePattern = CWATools.LoadByteFromByteArray(data, offset);
         } else if(childType == RENBEVOType.TABLE) {
            RENBEVOTable table;
            (table = new RENBEVOTable()).SetId(CWATools.LoadShortFromByteArray(data, offset));
            table.SetX(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            table.SetY(CWATools.LoadShortFromByteArray(data, offset), this.GetRoot());
            table.SetWidthGrid(CWATools.LoadByteFromByteArray(data, offset));
            table.SetHeightGrid(CWATools.LoadByteFromByteArray(data, offset));
            table.SetGapColumn(CWATools.LoadByteFromByteArray(data, offset));
            table.SetGapRow(CWATools.LoadByteFromByteArray(data, offset));
            table.SetNoColumns(CWATools.LoadByteFromByteArray(data, offset));
            table.SetNoRows(CWATools.LoadByteFromByteArray(data, offset));
            table.SetNoColumnsShow(CWATools.LoadByteFromByteArray(data, offset));
            table.SetNoRowsShow(CWATools.LoadByteFromByteArray(data, offset));
            table.SetXAnimationModify(CWATools.LoadByteFromByteArray(data, offset));
            table.SetYAnimationModify(CWATools.LoadByteFromByteArray(data, offset));
            table.SetColumnLoop(CWATools.LoadByteFromByteArray(data, offset));
            table.SetRowLoop(CWATools.LoadByteFromByteArray(data, offset));
            table.SetColumnMovePattern(CWATools.LoadByteFromByteArray(data, offset));
            table.SetRowMovePattern(CWATools.LoadByteFromByteArray(data, offset));
            table.SetFirstColumnIndex(CWATools.LoadByteFromByteArray(data, offset));
            table.SetFirstRowIndex(CWATools.LoadByteFromByteArray(data, offset));
            table.BackgroundColor = CWATools.LoadIntFromByteArray(data, offset);
            short backgroundIndex = CWATools.LoadShortFromByteArray(data, offset);
            byte backgroundType = CWATools.LoadByteFromByteArray(data, offset);
            // As with item frames, a negative index drops the background frame but its type byte
            // is still consumed. The background frame's sprite is set with its own type byte, not
            // an item play type.
            if(backgroundIndex < 0) {
               table.BackgroundFrame = null;
            } else {
               table.BackgroundFrame = new CWAUIIFrames();
               table.BackgroundFrame.setIndex(backgroundIndex);
               table.BackgroundFrame.Type = backgroundType;
               table.BackgroundFrame.setSprite(spriteId, isMap, backgroundType);
            }

            short selectedIndex = CWATools.LoadShortFromByteArray(data, offset);
            byte selectedType = CWATools.LoadByteFromByteArray(data, offset);
            if(selectedIndex < 0) {
               table.seletedGridAnimation = null;
            } else {
               table.seletedGridAnimation = new CWAUIIFrames();
               table.seletedGridAnimation.setIndex(selectedIndex);
               table.seletedGridAnimation.Type = selectedType;
               table.seletedGridAnimation.setSprite(spriteId, isMap, selectedType);
            }

            table.SetSelectedGridIndex(CWATools.LoadShortFromByteArray(data, offset));
            byte infoMode;
            // Mode 0 builds the default grid info. Mode 1 starts with every grid inactive and then
            // applies the listed grid records. Any other mode leaves gridInfos untouched.
            if((infoMode = CWATools.LoadByteFromByteArray(data, offset)) == 0) {
               table.gridInfos = table.InitTableInfo();
            } else if(infoMode == 1) {
               // Mode 1 records give a grid index, frame index and type, then four shorts labelled
               // up, down, left and right; each record replaces the inactive entry at that grid
               // index.
               table.gridInfos = table.CreatTableInfo_unActive(table.GetNoColumns(), table.GetNoRows());
               short gridCount = CWATools.LoadShortFromByteArray(data, offset);

               for(int j = 0; j < gridCount; ++j) {
                  short gridIndex = CWATools.LoadShortFromByteArray(data, offset);
                  short frameIndex = CWATools.LoadShortFromByteArray(data, offset);
                  byte frameType = CWATools.LoadByteFromByteArray(data, offset);
                  short up = CWATools.LoadShortFromByteArray(data, offset);
                  short down = CWATools.LoadShortFromByteArray(data, offset);
                  short left = CWATools.LoadShortFromByteArray(data, offset);
                  short right = CWATools.LoadShortFromByteArray(data, offset);
                  table.gridInfos[gridIndex] = new RENBEVOGridInfo(frameIndex, frameType, up, down, left, right);
               }
            }

            // Tables get a parent id and manager binding just as containers and items do, then
            // take the next slot in the node list and the parent's child array.
            table.SetParentId(container.GetId());
            if(container.UpDownManager != null) {
               for(int j = 0; j < container.UpDownManager.ItemIdList.length; ++j) {
                  if(container.UpDownManager.ItemIdList[j] == table.GetId()) {
                     table.SetControlManager(container.UpDownManager);
                     break;
                  }
               }
            }

            if(container.LeftRightManager != null) {
               for(int j = 0; j < container.LeftRightManager.ItemIdList.length; ++j) {
                  if(container.LeftRightManager.ItemIdList[j] == table.GetId()) {
                     table.SetControlManager(container.LeftRightManager);
                     break;
                  }
               }
            }

            this._uiItems[this._uiCount] = table;
            ++this._uiCount;
            container.GetChildUI()[i] = table;
         }
      }

   }

   /**
    * Returns the smallest rectangle covering the nodes a manager shows, using the first ShowCount
    * entries of ItemIdList regardless of StartPos. For example, items at (10,20,30,10) and
    * (10,35,30,10) give minX 10, maxX 40, minY 20, maxY 45, so the result is (10,20,30,25). When
    * the first item id is -1, the rows of _idArray are used instead; when neither source is
    * available, the result is an empty rectangle at 0,0.
    */
   public RENBEVORectangle GetRect(RENBEVOSelectManager manager, RENBEVOControl control) {
      int minX = 0;
      int maxX = 0;
      int minY = 0;
      int maxY = 0;
      RENBEVORectangle rect;
      if(manager.ItemIdList[0] != -1) {
         minX = (rect = this.getBounds(control.GetRefFromId(manager.ItemIdList[0]))).X;
         maxX = rect.X + rect.Width;
         minY = rect.Y;
         maxY = rect.Y + rect.Height;

         // The first item already seeded the extremes, so the loop starts at 1 and stops when i
         // equals ShowCount.
         for(int i = 1; i != manager.ShowCount; ++i) {
            rect = this.getBounds(control.GetRefFromId(manager.ItemIdList[i]));
            if(minX > rect.X) {
               minX = rect.X;
            }

            if(maxX < rect.X + rect.Width) {
               maxX = rect.X + rect.Width;
            }

            if(minY > rect.Y) {
               minY = rect.Y;
            }

            if(maxY < rect.Y + rect.Height) {
               maxY = rect.Y + rect.Height;
            }
         }
      } else if(manager._idArray != null) {
         minX = (rect = this.getBounds(control.GetRefFromId(manager._idArray[0][0]))).X;
         maxX = rect.X + rect.Width;
         minY = rect.Y;
         maxY = rect.Y + rect.Height;

         // Every id in each of the first ShowCount rows takes part; the first row's first id
         // seeded the extremes.
         for(int i = 0; i < manager.ShowCount; ++i) {
            for(int j = 0; j < manager._idArray[i].length; ++j) {
               rect = this.getBounds(control.GetRefFromId(manager._idArray[i][j]));
               if(minX > rect.X) {
                  minX = rect.X;
               }

               if(maxX < rect.X + rect.Width) {
                  maxX = rect.X + rect.Width;
               }

               if(minY > rect.Y) {
                  minY = rect.Y;
               }

               if(maxY < rect.Y + rect.Height) {
                  maxY = rect.Y + rect.Height;
               }
            }
         }
      }

      return new RENBEVORectangle(minX, minY, maxX - minX, maxY - minY);
   }

   // Bounds of a node; a container with children covers the bounds of all its children.
   private RENBEVORectangle getBounds(CWAUIIBase node) {
      if(node.GetType() != RENBEVOType.CONTAINER) {
         return new RENBEVORectangle(node.GetX(), node.GetY(), node.GetWidth(), node.GetHeight());
      } else {
         RENBEVOContainer container;
         if((container = (RENBEVOContainer)node).GetChildUI() != null && container.GetChildUI()[0] != null) {
            // The first child's bounds seed the extremes and are recomputed for each value; the
            // loop below visits child 0 again, which does not change the result.
            int minX = this.getBounds(container.GetChildUI()[0]).X;
            int maxX = this.getBounds(container.GetChildUI()[0]).X + this.getBounds(container.GetChildUI()[0]).Width;
            int minY = this.getBounds(container.GetChildUI()[0]).Y;
            int maxY = this.getBounds(container.GetChildUI()[0]).Y + this.getBounds(container.GetChildUI()[0]).Height;

            // Stops at the end of the array or at the first null slot, whichever comes first, and
            // recurses through nested containers.
            for(int i = 0; i < container.GetChildUI().length && container.GetChildUI()[i] != null; ++i) {
               RENBEVORectangle rect = this.getBounds(container.GetChildUI()[i]);
               if(minX > rect.X) {
                  minX = rect.X;
               }

               if(maxX < rect.X + rect.Width) {
                  maxX = rect.X + rect.Width;
               }

               if(minY > rect.Y) {
                  minY = rect.Y;
               }

               if(maxY < rect.Y + rect.Height) {
                  maxY = rect.Y + rect.Height;
               }
            }

            return new RENBEVORectangle(minX, minY, maxX - minX, maxY - minY);
         } else {
            return new RENBEVORectangle(node.GetX(), node.GetY(), node.GetWidth(), node.GetHeight());
         }
      }
   }

   /**
    * Draws a scroll bar only when the container's manager shows fewer items than it holds. An
    * up-down bar sits left of the shown items' bounds for anchor 1 and right of them for anchor 2;
    * a left-right bar sits above for anchor 1 and below for anchor 2. Anchor 0, or a zero height
    * or width of the bounds, leaves the track and thumb as freshly constructed rectangles.
    */
   public void RenderSroller(Graphics graphics, RENBEVOContainer container) {
      RENBEVOSelectManager manager;
      if((manager = container.GetManager()) != null && manager.ShowCount < manager.TotalCount) {
         int gap = manager.Gap;
         RENBEVORectangle bounds = this.GetRect(manager, this);
         RENBEVORectangle track = new RENBEVORectangle();
         RENBEVORectangle thumb = new RENBEVORectangle();
         if(manager.KeyType == RENBEVOControlType.UPDOWN) {
            if(manager.Anchor != 0) {
               if(manager.Anchor == 1 && bounds.Height != 0) {
                  // Example with bounds height 100, gap 2, Length 6: the track is 9 wide and
                  // starts 13 pixels left of the bounds, and trackLength = 100 - 4 + 1 = 97.
                  int trackLength = (track = new RENBEVORectangle(bounds.X - gap - (manager.Length + gap * 2) - 1, bounds.Y, manager.Length + gap * 2 - 1, bounds.Height)).Height - gap * 2 + 1;
                  int trackStart = track.Y + gap;
                  // Integer steps per item: with trackLength 97, TotalCount 10 and ShowCount 4,
                  // the step is 9 and the thumb is 9 * 4 + 97 % 10 = 43. Adding the remainder
                  // makes the thumb end exactly at the track end when StartPos is at its maximum
                  // 6: 9 * 6 + 43 = 97.
                  int thumbSize = trackLength / manager.TotalCount * manager.ShowCount + trackLength % manager.TotalCount;
                  // The thumb moves one step per StartPos, so StartPos 3 puts it 27 pixels below
                  // trackStart.
                  int thumbPos = trackStart + trackLength / manager.TotalCount * manager.StartPos;
                  thumb = new RENBEVORectangle(track.X + gap, thumbPos, manager.Length, thumbSize);
               } else if(manager.Anchor == 2 && bounds.Height != 0) {
                  int trackLength = (track = new RENBEVORectangle(bounds.X + bounds.Width + gap, bounds.Y, manager.Length + gap * 2 - 1, bounds.Height)).Height - gap * 2 + 1;
                  int trackStart = track.Y + gap;
                  int thumbSize = trackLength / manager.TotalCount * manager.ShowCount + trackLength % manager.TotalCount;
                  int thumbPos = trackStart + trackLength / manager.TotalCount * manager.StartPos;
                  thumb = new RENBEVORectangle(track.X + gap, thumbPos, manager.Length, thumbSize);
               }
            }
         } else if(manager.KeyType == RENBEVOControlType.LEFTRIGHT && manager.Anchor != 0) {
            if(manager.Anchor == 1 && bounds.Width != 0) {
               // Horizontal counterpart of the vertical case: trackLength comes from the bounds
               // width, and the thumb size and position use the same per-item step and remainder.
               int trackLength = (track = new RENBEVORectangle(bounds.X, bounds.Y - gap - (manager.Length + (gap << 1)), bounds.Width, manager.Length + gap * 2 - 1)).Width - gap * 2 + 1;
               int trackStart = track.X + gap;
               int thumbSize = trackLength / manager.TotalCount * manager.ShowCount + trackLength % manager.TotalCount;
               int thumbPos = trackStart + trackLength / manager.TotalCount * manager.StartPos;
               thumb = new RENBEVORectangle(thumbPos, track.Y + gap, thumbSize, manager.Length);
            } else if(manager.Anchor == 2 && bounds.Width != 0) {
               int trackLength = (track = new RENBEVORectangle(bounds.X, bounds.Y + bounds.Height + gap, bounds.Width, manager.Length + gap * 2 - 1)).Width - gap * 2 + 1;
               int trackStart = track.X + gap;
               int thumbSize = trackLength / manager.TotalCount * manager.ShowCount + trackLength % manager.TotalCount;
               int thumbPos = trackStart + trackLength / manager.TotalCount * manager.StartPos;
               thumb = new RENBEVORectangle(thumbPos, track.Y + gap, thumbSize, manager.Length);
            }
         }

         // The track is filled, then outlined, then the thumb is filled on top, so the thumb
         // covers the track fill inside its area.
         graphics.setColor(255, 255, 255);
         graphics.fillRect(track.X, track.Y, track.Width, track.Height);
         graphics.setColor(245, 222, 179);
         graphics.drawRect(track.X, track.Y, track.Width, track.Height);
         graphics.setColor(95, 158, 160);
         graphics.fillRect(thumb.X, thumb.Y, thumb.Width, thumb.Height);
      }

   }

   /**
    * Only the root's scroll bar and the root's direct children are drawn here. A child bound to a
    * manager is drawn through that manager, which is told the child is active only when the root
    * is the last node on the focus path; other children draw themselves.
    */
   public void RenderAll(Graphics graphics) {
      RENBEVOContainer container = this._rootContainer;
      this.RenderSroller(graphics, container);

      for(int i = 0; i < container.GetChildUI().length && container.GetChildUI()[i] != null; ++i) {
         if(container.GetChildUI()[i].GetControlManager() != null) {
            boolean isActive = false;
            int activeLength;
            if((activeLength = CWATools.GetArrayRealLength(this._activeIdArray)) > 0 && this._activeIdArray[activeLength - 1] == container.GetId()) {
               isActive = true;
            }

            container.GetChildUI()[i].GetControlManager().RenderFromId(graphics, container.GetChildUI()[i].GetId(), isActive, this._activeIdArray, true, this._rootContainer);
         } else {
            container.GetChildUI()[i].Render(graphics, false, true, this._rootContainer, this._activeIdArray);
         }
      }

   }

   public void updateAll() {
      this.updateContainer(this._rootContainer, true, this._xmlId);
   }

   /**
    * Same dispatch as RenderAll but calling update methods: managed children go through their
    * manager with the focus flag, others update themselves. updateAll calls this with
    * isOnlyActiveOne true.
    */
   public void updateContainer(RENBEVOContainer container, boolean isOnlyActiveOne, int xmlId) {
      for(int i = 0; i < container.GetChildUI().length && container.GetChildUI()[i] != null; ++i) {
         if(container.GetChildUI()[i].GetControlManager() != null) {
            boolean isActive = false;
            int activeLength;
            if((activeLength = CWATools.GetArrayRealLength(this._activeIdArray)) > 0 && this._activeIdArray[activeLength - 1] == container.GetId()) {
               isActive = true;
            }

            container.GetChildUI()[i].GetControlManager().updataFromId(container.GetChildUI()[i].GetId(), isActive, this._activeIdArray, isOnlyActiveOne, this._rootContainer);
         } else {
            container.GetChildUI()[i].update(false, isOnlyActiveOne, this._rootContainer, this._activeIdArray);
         }
      }

   }

   /**
    * Searches the whole tree from the root, so ids must be unique for the lookup to find the
    * intended node.
    */
   public CWAUIIBase GetRefFromId(int id) {
      return CWATools.GetRefFromId(this._rootContainer, id);
   }

   /**
    * All tables are deactivated first, so a touch that reaches no table leaves none active. The
    * touch state starts as {0, 0}, so only a container whose id is 0 passes the first check; Init
    * gives the root that id, but Load replaces it with the id from the stream.
    */
   public boolean PointPress(int x, int y) {
      this.setTablesActive(false, this._rootContainer);
      this._touchState = new int[]{0, 0};
      return this.pointPressContainer(this._rootContainer, x, y);
   }

   /**
    * A container takes part only when its id is in _touchState. It then writes the ids of the
    * current items of its left-right and up-down managers into slots 0 and 1, so among its child
    * containers only the currently selected ones can take the touch. Its up-down zones are tested
    * first, its left-right zones only if nothing was handled, and its children only after that;
    * tables are tested whenever reached.
    */
   private boolean pointPressContainer(RENBEVOContainer container, int x, int y) {
      boolean handled = false;
      int itemIndex = -1;
      int zoneIndex = -1;
      int touchedId = -1;
      int keyCode = -1;
      boolean skip = true;

      for(int i = 0; i != this._touchState.length; ++i) {
         if(container.GetId() == this._touchState[i]) {
            skip = false;
            break;
         }
      }

      if(skip) {
         return false;
      }

      if(container.LeftRightManager != null) {
         this._touchState[0] = container.LeftRightManager.ItemIdList[container.LeftRightManager.CurrentPos];
      }

      if(container.UpDownManager != null) {
         this._touchState[1] = container.UpDownManager.ItemIdList[container.UpDownManager.CurrentPos];
      }

      if(container.UpDownManager != null) {
         for(int i = 0; i != container.UpDownManager.ItemTouchInfo.length; ++i) {
            // Key zone slots map to key codes through _touchIdMap. The break leaves only the inner
            // loop, so the outer loop keeps scanning and a later matching slot overrides an
            // earlier one.
            if(i < this._touchIdMap.length) {
               for(int j = 0; j != container.UpDownManager.ItemTouchInfo[i].length; ++j) {
                  if(new RENBEVORectangle(container.UpDownManager.ItemTouchInfo[i][j][0], container.UpDownManager.ItemTouchInfo[i][j][1], container.UpDownManager.ItemTouchInfo[i][j][2], container.UpDownManager.ItemTouchInfo[i][j][3]).Contains(x, y)) {
                     keyCode = this._touchIdMap[i];
                     break;
                  }
               }
            } else {
               // Item slots give the visible position of the touched item; touchedId records the
               // container's own id, so focus moves to this container and not to the item.
               for(int j = 0; j != container.UpDownManager.ItemTouchInfo[i].length; ++j) {
                  if(new RENBEVORectangle(container.UpDownManager.ItemTouchInfo[i][j][0], container.UpDownManager.ItemTouchInfo[i][j][1], container.UpDownManager.ItemTouchInfo[i][j][2], container.UpDownManager.ItemTouchInfo[i][j][3]).Contains(x, y)) {
                     zoneIndex = j;
                     itemIndex = i - this._touchIdMap.length;
                     touchedId = container.GetId();
                     keyCode = container.UpDownManager.ItemTouchInfo[i][j][4];
                     break;
                  }

                  if(touchedId != -1) {
                     break;
                  }
               }
            }
         }

         // A touch outside every item zone clears the focus path. A hit focuses this container and
         // selects the item: with StartPos 5 and a hit in slot 21, itemIndex is 21 - 19 = 2 and
         // CurrentPos becomes 7.
         if(touchedId == -1) {
            this._activeArray = CWATools.InitArray(this._activeArray, 50);
         } else {
            this._activeArray = this.getActivePathFromId(touchedId);
            if(this._activeArray == null) {
               this._activeArray = CWATools.InitArray(this._activeArray, 50);
            }

            this.refreshActiveIdArray();
            container.UpDownManager.CurrentPos = container.UpDownManager.StartPos + itemIndex;
         }

         if(keyCode != -1) {
            // The key code is handled by KeyPressed against the focus path as it stands after the
            // update or reset above.
            this.KeyPressed(keyCode);
         }

         if(itemIndex != -1 || keyCode != -1) {
            handled = true;
            // Unlike KeyPressed, the listener receives the child index path here, not the id path.
            // The second array holds touchedId, itemIndex, zoneIndex and keyCode; for a key zone
            // hit only keyCode is set and the other three stay -1.
            this._commandListener.commandPerformed(this._activeArray, new int[]{container.UpDownManager.CurrentPos, -1, -1}, new int[]{touchedId, itemIndex, zoneIndex, keyCode});
         }

         // Rebuilds the same track and thumb that RenderSroller draws for an up-down manager, so
         // the touch test matches the bar on screen.
         int gap = container.UpDownManager.Gap;
         RENBEVOSelectManager manager = container.UpDownManager;
         RENBEVORectangle bounds = this.GetRect(manager, this);
         RENBEVORectangle track = new RENBEVORectangle();
         RENBEVORectangle thumb = new RENBEVORectangle();
         if(container.UpDownManager.Anchor == 1 && bounds.Height != 0) {
            int trackLength = (track = new RENBEVORectangle(bounds.X - gap - (manager.Length + gap * 2) - 1, bounds.Y, manager.Length + gap * 2 - 1, bounds.Height)).Height - gap * 2 + 1;
            int trackStart = track.Y + gap;
            int thumbSize = trackLength / manager.TotalCount * manager.ShowCount + trackLength % manager.TotalCount;
            int thumbPos = trackStart + trackLength / manager.TotalCount * manager.StartPos;
            thumb = new RENBEVORectangle(track.X + gap, thumbPos, manager.Length, thumbSize);
         } else if(container.UpDownManager.Anchor == 2 && bounds.Height != 0) {
            int trackLength = (track = new RENBEVORectangle(bounds.X + bounds.Width + gap, bounds.Y, manager.Length + gap * 2 - 1, bounds.Height)).Height - gap * 2 + 1;
            int trackStart = track.Y + gap;
            int thumbSize = trackLength / manager.TotalCount * manager.ShowCount + trackLength % manager.TotalCount;
            int thumbPos = trackStart + trackLength / manager.TotalCount * manager.StartPos;
            thumb = new RENBEVORectangle(track.X + gap, thumbPos, manager.Length, thumbSize);
         }

         // A touch on the scroll track outside the thumb scrolls by one item.
         if(track.Contains(x, y)) {
            if(y < thumb.Y) {
               --container.UpDownManager.StartPos;
               // StartPos stays within 0 to TotalCount - ShowCount; with 10 items and 4 shown, it
               // never goes above 6. CurrentPos is not changed by scrolling.
               if(container.UpDownManager.StartPos < 0) {
                  container.UpDownManager.StartPos = 0;
               }
            }

            if(y > thumb.Y + thumb.Height) {
               ++container.UpDownManager.StartPos;
               if(container.UpDownManager.StartPos > container.UpDownManager.TotalCount - container.UpDownManager.ShowCount) {
                  container.UpDownManager.StartPos = container.UpDownManager.TotalCount - container.UpDownManager.ShowCount;
               }
            }
         }
      }

      // This branch runs only when the up-down pass handled nothing; in that case itemIndex,
      // touchedId, zoneIndex and keyCode are all still -1, so its results do not mix with the
      // first pass.
      if(container.LeftRightManager != null && !handled) {
         for(int i = 0; i != container.LeftRightManager.ItemTouchInfo.length; ++i) {
            if(i < this._touchIdMap.length) {
               for(int j = 0; j != container.LeftRightManager.ItemTouchInfo[i].length; ++j) {
                  if(new RENBEVORectangle(container.LeftRightManager.ItemTouchInfo[i][j][0], container.LeftRightManager.ItemTouchInfo[i][j][1], container.LeftRightManager.ItemTouchInfo[i][j][2], container.LeftRightManager.ItemTouchInfo[i][j][3]).Contains(x, y)) {
                     keyCode = this._touchIdMap[i];
                     break;
                  }
               }
            } else {
               for(int j = 0; j != container.LeftRightManager.ItemTouchInfo[i].length; ++j) {
                  if(new RENBEVORectangle(container.LeftRightManager.ItemTouchInfo[i][j][0], container.LeftRightManager.ItemTouchInfo[i][j][1], container.LeftRightManager.ItemTouchInfo[i][j][2], container.LeftRightManager.ItemTouchInfo[i][j][3]).Contains(x, y)) {
                     zoneIndex = j;
                     itemIndex = i - this._touchIdMap.length;
                     touchedId = container.GetId();
                     keyCode = container.LeftRightManager.ItemTouchInfo[i][j][4];
                     break;
                  }

                  if(touchedId != -1) {
                     break;
                  }
               }
            }
         }

         if(touchedId == -1) {
            this._activeArray = CWATools.InitArray(this._activeArray, 50);
         } else {
            this._activeArray = this.getActivePathFromId(touchedId);
            if(this._activeArray == null) {
               this._activeArray = CWATools.InitArray(this._activeArray, 50);
            }

            this.refreshActiveIdArray();
            container.LeftRightManager.CurrentPos = container.LeftRightManager.StartPos + itemIndex;
         }

         if(keyCode != -1) {
            this.KeyPressed(keyCode);
         }

         if(itemIndex != -1 || keyCode != -1) {
            handled = true;
            // Reports the left-right position in the second slot, where the up-down pass reported
            // its position in the first.
            this._commandListener.commandPerformed(this._activeArray, new int[]{-1, container.LeftRightManager.CurrentPos, -1}, new int[]{touchedId, itemIndex, zoneIndex, keyCode});
         }

         int gap = container.LeftRightManager.Gap;
         RENBEVOSelectManager manager = container.LeftRightManager;
         RENBEVORectangle bounds = this.GetRect(manager, this);
         RENBEVORectangle track = new RENBEVORectangle();
         RENBEVORectangle thumb = new RENBEVORectangle();
         // Same geometry as the horizontal scroll bar in RenderSroller: anchor 1 places the track
         // above the shown items, anchor 2 below.
         if(manager.Anchor == 1 && bounds.Width != 0) {
            int trackLength = (track = new RENBEVORectangle(bounds.X, bounds.Y - gap - (manager.Length + (gap << 1)), bounds.Width, manager.Length + gap * 2 - 1)).Width - gap * 2 + 1;
            int trackStart = track.X + gap;
            int thumbSize = trackLength / manager.TotalCount * manager.ShowCount + trackLength % manager.TotalCount;
            int thumbPos = trackStart + trackLength / manager.TotalCount * manager.StartPos;
            thumb = new RENBEVORectangle(thumbPos, track.Y + gap, thumbSize, manager.Length);
         }

         if(manager.Anchor == 2 && bounds.Width != 0) {
            int trackLength = (track = new RENBEVORectangle(bounds.X, bounds.Y + bounds.Height + gap, bounds.Width, manager.Length + gap * 2 - 1)).Width - gap * 2 + 1;
            int trackStart = track.X + gap;
            int thumbSize = trackLength / manager.TotalCount * manager.ShowCount + trackLength % manager.TotalCount;
            int thumbPos = trackStart + trackLength / manager.TotalCount * manager.StartPos;
            thumb = new RENBEVORectangle(thumbPos, track.Y + gap, thumbSize, manager.Length);
         }

         if(track.Contains(x, y)) {
            if(x < thumb.X) {
               --container.LeftRightManager.StartPos;
               if(container.LeftRightManager.StartPos < 0) {
                  container.LeftRightManager.StartPos = 0;
               }
            }

            if(x > thumb.X + thumb.Width) {
               ++container.LeftRightManager.StartPos;
               if(container.LeftRightManager.StartPos > container.LeftRightManager.TotalCount - container.LeftRightManager.ShowCount) {
                  container.LeftRightManager.StartPos = container.LeftRightManager.TotalCount - container.LeftRightManager.ShowCount;
               }
            }
         }
      }

      // Children are tried in order and the first one that handles the touch ends the search;
      // items are never tested directly, only through their container's zones.
      if(!handled) {
         for(int i = 0; i != container.GetChildUI().length && container.GetChildUI()[i] != null; ++i) {
            if(container.GetChildUI()[i].GetType() == RENBEVOType.CONTAINER) {
               handled = this.pointPressContainer((RENBEVOContainer)container.GetChildUI()[i], x, y);
            } else if(container.GetChildUI()[i].GetType() == RENBEVOType.TABLE) {
               handled = this.TablePointPress((RENBEVOTable)container.GetChildUI()[i], x, y);
            }

            if(handled) {
               return handled;
            }
         }
      }

      return handled;
   }

   /**
    * A touch inside the table's rectangle always counts as handled and moves focus to the table,
    * even when no grid cell is under it; the selected cell changes only when GetItemIndex finds
    * one.
    */
   public boolean TablePointPress(RENBEVOTable table, int x, int y) {
      boolean handled = false;
      if((new RENBEVORectangle(table.GetX(), table.GetY(), table.GetWidth(), table.GetHeight())).Contains(x, y)) {
         table.IsActive = true;
         this._activeArray = this.getActivePathFromId(table.GetId());
         if(this._activeArray == null) {
            this._activeArray = CWATools.InitArray(this._activeArray, 50);
         }

         this.refreshActiveIdArray();
         int gridIndex;
         if((gridIndex = table.GetItemIndex(x, y)) != -1) {
            table.SetSelectedGridIndex(gridIndex);
         }

         handled = true;
      }

      return handled;
   }

   /**
    * Recurses through nested containers so tables at every depth are reached.
    */
   private void setTablesActive(boolean active, RENBEVOContainer container) {
      for(int i = 0; i != container.GetChildUI().length && container.GetChildUI()[i] != null; ++i) {
         if(container.GetChildUI()[i].GetType() == RENBEVOType.CONTAINER) {
            this.setTablesActive(active, (RENBEVOContainer)container.GetChildUI()[i]);
         } else if(container.GetChildUI()[i].GetType() == RENBEVOType.TABLE) {
            ((RENBEVOTable)container.GetChildUI()[i]).IsActive = active;
         }
      }

   }

   /**
    * Works on the focused node from _activeArray. A table gets direct grid moves; anything else is
    * treated as a container whose rules map the key to an action. positions holds the up-down
    * position, the left-right position and the command type, with -1 for a missing manager.
    */
   public boolean KeyPressed(int key) {
      CWAUIIBase activeBase;
      if((activeBase = this.getActiveBaseByPath(this._rootContainer, this._activeArray, 0)).GetType() != RENBEVOType.TABLE) {
         RENBEVOContainer container = (RENBEVOContainer)activeBase;
         boolean handled = false;
         boolean matched = false;
         byte[][] rules;
         if(container.GetKeyPressedRule() != null) {
            rules = container.GetKeyPressedRule();
         } else {
            // Each rule: key code, action, step, wrap step (-1 for none).
            rules = new byte[][]{{0, 0, 1, -1}, {1, 1, 1, -1}, {2, 2, 1, -1}, {3, 3, 1, -1}, {5, 4, -1, -1}, {7, 5, -1, -1}};
         }

         int[] positions = new int[3];
         if(container.LeftRightManager != null) {
            positions[1] = container.LeftRightManager.CurrentPos;
         } else {
            positions[1] = -1;
         }

         if(container.UpDownManager != null) {
            positions[0] = container.UpDownManager.CurrentPos;
         } else {
            positions[0] = -1;
         }

         // Every rule matching the key runs in order until one reports handled; a matching rule
         // whose manager is missing still reports its command and lets the next matching rule run.
         for(int i = 0; i < rules.length; ++i) {
            if(rules[i][0] == key) {
               matched = true;
               handled = false;
               switch(rules[i][1]) {
               case 0:
                  positions[2] = RENBEVOCommandType.COMMAND_UP;
                  if(container.UpDownManager != null) {
                     // With a wrap step, a position at the start of a group of wrap + 1 moves by
                     // GoNext with the wrap step instead of GoBack with the step. For example,
                     // with wrap 3 and CurrentPos 4, 4 % 4 == 0, so GoNext(3) is called; at
                     // CurrentPos 5, GoBack(step) is called.
                     if(rules[i][3] != -1 && container.UpDownManager.CurrentPos % (rules[i][3] + 1) == 0) {
                        container.UpDownManager.GoNext(rules[i][3], this._rootContainer);
                     } else {
                        container.UpDownManager.GoBack(rules[i][2], this._rootContainer);
                     }

                     handled = true;
                     positions[0] = container.UpDownManager.CurrentPos;
                     this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                     break;
                  }

                  this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                  break;
               case 1:
                  positions[2] = RENBEVOCommandType.COMMAND_DOWN;
                  if(container.UpDownManager != null) {
                     // The mirror test for the end of a group: with wrap 3 and CurrentPos 3, (3 +
                     // 1) % 4 == 0, so GoBack(3) is called instead of GoNext(step).
                     if(rules[i][3] != -1 && (container.UpDownManager.CurrentPos + 1) % (rules[i][3] + 1) == 0) {
                        container.UpDownManager.GoBack(rules[i][3], this._rootContainer);
                     } else {
                        container.UpDownManager.GoNext(rules[i][2], this._rootContainer);
                     }

                     handled = true;
                     positions[0] = container.UpDownManager.CurrentPos;
                     this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                     break;
                  }

                  this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                  break;
               case 2:
                  positions[2] = RENBEVOCommandType.COMMAND_LEFT;
                  if(container.LeftRightManager != null) {
                     if(rules[i][3] != -1 && container.LeftRightManager.CurrentPos % (rules[i][3] + 1) == 0) {
                        container.LeftRightManager.GoNext(rules[i][3], this._rootContainer);
                     } else {
                        container.LeftRightManager.GoBack(rules[i][2], this._rootContainer);
                     }

                     handled = true;
                     positions[1] = container.LeftRightManager.CurrentPos;
                     this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                     break;
                  }

                  this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                  break;
               case 3:
                  positions[2] = RENBEVOCommandType.COMMAND_RIGHT;
                  if(container.LeftRightManager != null) {
                     if(rules[i][3] != -1 && (container.LeftRightManager.CurrentPos + 1) % (rules[i][3] + 1) == 0) {
                        container.LeftRightManager.GoBack(rules[i][3], this._rootContainer);
                     } else {
                        container.LeftRightManager.GoNext(rules[i][2], this._rootContainer);
                     }

                     handled = true;
                     positions[1] = container.LeftRightManager.CurrentPos;
                     this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                     break;
                  }

                  this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                  break;
               case 4:
                  if(container.LeftRightManager != null) {
                     // A position at or past the number of real ids is reduced by StartPos before
                     // indexing the item list. The left-right manager is tried before the up-down
                     // one.
                     if(container.LeftRightManager.CurrentPos >= CWATools.GetArrayRealLength(container.LeftRightManager.ItemIdList)) {
                        handled = this.activateChild(container, container.LeftRightManager.ItemIdList[container.LeftRightManager.CurrentPos - container.LeftRightManager.StartPos], true);
                     } else {
                        handled = this.activateChild(container, container.LeftRightManager.ItemIdList[container.LeftRightManager.CurrentPos], true);
                     }
                  }

                  if(!handled && container.UpDownManager != null) {
                     if(container.UpDownManager.CurrentPos >= CWATools.GetArrayRealLength(container.UpDownManager.ItemIdList)) {
                        handled = this.activateChild(container, container.UpDownManager.ItemIdList[container.UpDownManager.CurrentPos - container.UpDownManager.StartPos], true);
                     } else {
                        handled = this.activateChild(container, container.UpDownManager.ItemIdList[container.UpDownManager.CurrentPos], true);
                     }
                  }

                  // Success means focus moved into the selected child, which is a table or managed
                  // container or holds one; otherwise the press is reported as a submit on the
                  // current container.
                  if(handled) {
                     positions[2] = RENBEVOCommandType.COMMAND_NEXTLEVEL;
                     this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                     break;
                  }

                  positions[2] = RENBEVOCommandType.COMMAND_SUBMIT;
                  this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                  break;
               case 5:
                  // Moving focus to an ancestor with a manager is reported as going up a level;
                  // when there is none, the key is reported as a return.
                  if(handled = this.activateParentManager()) {
                     positions[2] = RENBEVOCommandType.COMMAND_PRELEVEL;
                     this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                     break;
                  }

                  positions[2] = RENBEVOCommandType.COMMAND_RETURN;
                  this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
                  break;
               default:
                  break;
               }

               if(handled) {
                  break;
               }
            }
         }

         // Number keys with no matching rule are reported with the command value key - 6; they
         // never count as handled.
         if(!matched) {
            switch(key) {
            case RENBEVOKeyData.KEY_NUM0:
            case RENBEVOKeyData.KEY_NUM1:
            case RENBEVOKeyData.KEY_NUM2:
            case RENBEVOKeyData.KEY_NUM3:
            case RENBEVOKeyData.KEY_NUM4:
            case RENBEVOKeyData.KEY_NUM5:
            case RENBEVOKeyData.KEY_NUM6:
            case RENBEVOKeyData.KEY_NUM7:
            case RENBEVOKeyData.KEY_NUM8:
            case RENBEVOKeyData.KEY_NUM9:
               positions[2] = key - 6;
               this._commandListener.commandPerformed(this._activeIdArray, positions, new int[]{-1, -1, -1, -1});
               break;
            default:
               break;
            }
         }

         return handled;
      }

      // Arrow keys pass a direction byte to the table in the order up 0, down 1, left 2, right 3.
      // The command is reported whether or not the selection moved, with both positions -1 since a
      // table has no select manager.
      RENBEVOTable table = (RENBEVOTable)activeBase;
      boolean handled = false;
      switch(key) {
      case RENBEVOKeyData.KEY_UP:
         handled = table.NectSelectedGridIndex((byte)0);
         this._commandListener.commandPerformed(this._activeIdArray, new int[]{-1, -1, RENBEVOCommandType.COMMAND_UP}, new int[]{-1, -1, -1, -1});
         break;
      case RENBEVOKeyData.KEY_DOWN:
         handled = table.NectSelectedGridIndex((byte)1);
         this._commandListener.commandPerformed(this._activeIdArray, new int[]{-1, -1, RENBEVOCommandType.COMMAND_DOWN}, new int[]{-1, -1, -1, -1});
         break;
      case RENBEVOKeyData.KEY_LEFT:
         handled = table.NectSelectedGridIndex((byte)2);
         this._commandListener.commandPerformed(this._activeIdArray, new int[]{-1, -1, RENBEVOCommandType.COMMAND_LEFT}, new int[]{-1, -1, -1, -1});
         break;
      case RENBEVOKeyData.KEY_RIGHT:
         handled = table.NectSelectedGridIndex((byte)3);
         this._commandListener.commandPerformed(this._activeIdArray, new int[]{-1, -1, RENBEVOCommandType.COMMAND_RIGHT}, new int[]{-1, -1, -1, -1});
         break;
      case RENBEVOKeyData.KEY_SUBMIT:
         this._commandListener.commandPerformed(this._activeIdArray, new int[]{-1, -1, RENBEVOCommandType.COMMAND_SUBMIT}, new int[]{-1, -1, -1, -1});
         handled = true;
         break;
      case RENBEVOKeyData.KEY_RS:
         // Going back from a table also clears the table's active flag, which the container branch
         // does not do for the node it leaves.
         if(handled = this.activateParentManager()) {
            table.IsActive = false;
            this._commandListener.commandPerformed(this._activeIdArray, new int[]{-1, -1, RENBEVOCommandType.COMMAND_PRELEVEL}, new int[]{-1, -1, -1, -1});
            break;
         }

         this._commandListener.commandPerformed(this._activeIdArray, new int[]{-1, -1, RENBEVOCommandType.COMMAND_RETURN}, new int[]{-1, -1, -1, -1});
         break;
      default:
         break;
      }

      return handled;
   }

   // Moves the focus up to the nearest ancestor container that has a select manager.
   private boolean activateParentManager() {
      boolean found = false;
      int foundId = -1;

      // Starts from the parent of the focused node, the second-to-last id, and climbs toward the
      // root. When the root is focused the path holds one id, the loop does not run, and false is
      // returned.
      for(int i = CWATools.GetArrayRealLength(this._activeIdArray) - 2; i >= 0; --i) {
         CWAUIIBase node;
         if(((RENBEVOContainer)(node = CWATools.GetRefFromId(this._rootContainer, this._activeIdArray[i]))).UpDownManager != null || ((RENBEVOContainer)node).LeftRightManager != null) {
            found = true;
            ((RENBEVOContainer)node).IsActive = true;
            foundId = node.GetId();
            break;
         }
      }

      if(found) {
         this._activeArray = this.getActivePathFromId(foundId);
         if(this._activeArray == null) {
            this._activeArray = CWATools.InitArray(this._activeArray, 50);
         }

         this.refreshActiveIdArray();
      }

      return found;
   }

   /**
    * Items cannot take focus. For a container, findActiveChild limits the search to the child with
    * childId, or searches all children when it is -1, and focus moves to the first table or
    * managed container found there.
    */
   private boolean activateChild(CWAUIIBase node, int childId, boolean activate) {
      if(node.GetType() == RENBEVOType.ITEM) {
         return false;
      } else {
         int activeId;
         if((activeId = this.findActiveChild(node, childId, true)) == -1) {
            return false;
         } else {
            this._activeArray = this.getActivePathFromId(activeId);
            if(this._activeArray == null) {
               this._activeArray = CWATools.InitArray(this._activeArray, 50);
            }

            this.refreshActiveIdArray();
            return true;
         }
      }
   }

   // Rebuilds the id path of the focused node from the child index path.
   private void refreshActiveIdArray() {
      this._activeIdArray = CWATools.InitArray(this._activeIdArray, 50);
      CWAUIIBase node = this._rootContainer;
      int count = 0;
      this._activeIdArray[count++] = node.GetId();

      // Example: an index path {2, 0} gives the ids of the root, the root's child at slot 2, and
      // that node's child at slot 0.
      for(int i = 0; i < this._activeArray.length && this._activeArray[i] != -1; ++i) {
         node = node.GetChildUI()[this._activeArray[i]];
         this._activeIdArray[count++] = node.GetId();
      }

   }

   // Id of the first table or managed container at or below node (limited to the child childId unless it is -1), or -1.
   private int findActiveChild(CWAUIIBase node, int childId, boolean activate) {
      if(node.GetType() == RENBEVOType.TABLE && childId == -1) {
         if(activate) {
            ((RENBEVOTable)node).IsActive = true;
         }

         return node.GetId();
      } else if(((RENBEVOContainer)node).UpDownManager == null && ((RENBEVOContainer)node).LeftRightManager == null || childId != -1) {
         for(int i = 0; i < node.GetChildUI().length && node.GetChildUI()[i] != null; ++i) {
            int activeId;
            if(node.GetChildUI()[i].GetType() != RENBEVOType.ITEM && (childId == -1 || node.GetChildUI()[i].GetId() == childId) && (activeId = this.findActiveChild(node.GetChildUI()[i], -1, activate)) != -1) {
               return activeId;
            }
         }

         return -1;
      } else {
         if(activate) {
            ((RENBEVOContainer)node).IsActive = true;
         }

         return node.GetId();
      }
   }

   // Child index path from the root down to the node with the given id.
   private int[] getActivePathFromId(int id) {
      int[] path = CWATools.InitArray(null, 50);

      // Each step inserts the node's slot in its parent at the front of the path, so after
      // climbing to the root the path reads from the root down. The root's own id gives an empty
      // path.
      for(CWAUIIBase node = CWATools.GetRefFromId(this._rootContainer, id); node.GetParentId() != -1; node = CWATools.GetRefFromId(this._rootContainer, node.GetParentId())) {
         CWAUIIBase parent = CWATools.GetRefFromId(this._rootContainer, node.GetParentId());

         for(int i = 0; i < parent.GetChildUI().length && parent.GetChildUI()[i] != null; ++i) {
            if(parent.GetChildUI()[i].GetId() == node.GetId()) {
               CWATools.InsertArray(path, 0, i);
               break;
            }
         }
      }

      return path;
   }

   /**
    * Follows the path one index per depth and returns the node at its last entry; with path {1, 2}
    * it returns child 2 of the root's child 1. An empty path returns the starting node.
    */
   private CWAUIIBase getActiveBaseByPath(CWAUIIBase node, int[] path, int depth) {
      int length;
      while((length = CWATools.GetArrayRealLength(path)) != 0) {
         if(depth == length - 1) {
            return node.GetChildUI()[path[depth]];
         }

         node = node.GetChildUI()[path[depth]];
         ++depth;
      }

      return node;
   }

   /**
    * Returns the root's id when the focus path is empty.
    */
   public int GetActiveUIId() {
      return this.getActiveBaseByPath(this._rootContainer, this._activeArray, 0).GetId();
   }

   /**
    * The root releases the tree and the control's references are dropped. Init recreates the root
    * and focus paths but not _touchIdMap or _uiItems, which loading needs.
    */
   public void Release() {
      this._rootContainer.Release();
      this._touchIdMap = null;
      this._activeArray = null;
      this._activeIdArray = null;
      this._commandListener = null;
      this._touchState = null;
      this._uiItems = null;
   }
}
