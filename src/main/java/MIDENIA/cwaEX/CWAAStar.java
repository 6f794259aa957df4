/*
 * Finds a four-way path on a tile grid with A* and then moves an actor along it, one step per
 * heroAutoWalk call. setMap has to run first, because it stores the map, tile sizes, offsets and
 * actor, and sizes the lists to the tile count. initAStar turns the actor position and a target
 * point into tile indices and seeds the open list. It then calls findPath, which expands nodes
 * until the target enters the open list and then follows parent links back into path. heroAutoWalk
 * and drawAutoWalk read that path afterwards, and every caller of getInstance shares one object
 * and its arrays.
 */
package MIDENIA.cwaEX;

import MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

public class CWAAStar
{

    /**
     * A scratch row that builds the start node and serves as the swap buffer in bubleUpHeap. Every
     * node row has the layout {map index, parent map index, F, G, H}.
     */
    private int[] tmpNode = new int[5];
    /**
     * The first openCount rows form a binary min-heap ordered on F, which is column 2.
     */
    private int[][] openList;// 开放列表
    private int openCount = 0;
    /**
     * Rows are appended in expansion order, and parents are found here by a linear search.
     */
    private int[][] closedList;// 关闭列表
    private int closedCount = 0;
    /**
     * Filled from the target at index 0 back to the start at pathCount - 1.
     */
    private int[] path;// 最优路径的节点索引数组
    private int pathCount;// 最优路径点的数量
    /**
     * Counts down toward 0. heroAutoWalk reads path[pathIndex] and path[pathIndex + 1].
     */
    private int pathIndex;// 最优路径点的当前索引
    private int startIndex;// 寻路的起点位置和终点位置，转换成地图节点索引
    private int endIndex; 
    private int mapWidth;    
    private int mapHeight;
    private int parentIndex = 0;// 堆调整时的父节点索引
    private int foundIndex = 0;// 从openList中找到目标节点时的索引
    private boolean found = false;// 是否已经找到路径
    /**
     * Set to the target's parent when the target enters the open list, then reused as the cursor
     * while walking parents back.
     */
    private int fatherIndex = 0;
    /**
     * A tile can be walked only when its byte is -1.
     */
    private byte[] phyMap;// 地图的物理数据
    private byte tileWidth;
    private byte tileHeight;
    private int offsetX;// 地图左上角的绝对坐标，用于画辅助寻路线
    private int offsetY;

    private int currentX;// 当前路径点的地图像素坐标
    private int currentY;
    private int nextX;// 下一个路径点的地图像素坐标
    private int nextY;
    private int actorX;
    private int actorY;
    private CWASprActor actor;

    private static CWAAStar instance;

    public static CWAAStar getInstance()
    {
        if (instance == null)
        {
            // Created on the first call, then returned on every later call.
            instance = new CWAAStar();
        }
        return instance;
    }

    /**
	 * 初始化地图数据
	 */
	   public void setMap( byte[] pm, int mw, int mh, byte tw, byte th, 
	   		int ox, int oy, CWASprActor a)
	   {
	       phyMap = pm;
	       mapWidth = mw;
	       mapHeight = mh;
	       actor = a;
	       tileWidth = tw;
	       tileHeight = th;
	       offsetX = ox;
	       offsetY = oy;
	
	       // A tile is never added while it is already open or closed, so the tile count bounds
	       // every list and the path.
	       openList = new int[phyMap.length][5];
	       closedList = new int[phyMap.length][5];
	       path = new int[phyMap.length];
	   }

	    /**
	     * 初始化，开启一次寻路过程的时候必须调用一次
	     * 
	     * @param targetX
	     * @param targetY
	     */
	    public void initAStar(int targetX, int targetY)
	    {
	        // 重置寻路状态
	    	found = false;
	        // Only the counters are reset. The old rows are overwritten as new nodes arrive.
	        closedCount = 0;
	        openCount = 0;
	        pathIndex = 0;
	        pathCount = 0;

	        // 起点
	        this.startIndex = actor.getActorX() / tileWidth + (actor.getActorY() / tileHeight) * mapWidth;
	        // The start tile is the actor's pixel column plus its row times mapWidth. For example,
	        // with 16-pixel tiles, mapWidth 20 and the actor at (40, 35), it is 2 + 2*20 = 42.
	        System.out.println(" startIndex = " + startIndex);
	        // 终点
	        endIndex = (targetX - offsetX + CWAMap.getInstance().leftTopX) / tileWidth + 
					((targetY - offsetY + CWAMap.getInstance().leftTopY) / tileHeight) * mapWidth;
	        // The target is a screen point, so offsetX/Y are removed and the map's leftTopX/Y are
	        // added before converting it to a tile the same way.
	        System.out.println(" endIndex = " + endIndex);
	        // 起点和终点在一个格子里，无须寻路
	        if (startIndex == endIndex)
	        {
	            // This leaves found false and pathCount 0, so heroAutoWalk returns false and
	            // nothing is drawn.
	            return;
	        }

	        // 计算起点开销
	        int startNode = startIndex;
	        int G = 0;// 代价
	        int H = estimateCost(startIndex);// 估计代价，只算是曼哈顿距离
	        int F = G + H;
	        // A parent of -1 marks the start, which has no parent.
	        int startParent = -1;// 父节点地图索引

	        // 加入节点数据
	        tmpNode[0] = startNode;
	        tmpNode[1] = startParent;
	        tmpNode[2] = F;
	        tmpNode[3] = G;
	        tmpNode[4] = H;
	        addToOpen(tmpNode);

	        // 计算路径
	        findPath();
	    }
    
    private void findPath()
    {  	
        // 循环寻路
    	System.out.println(" phyMap = "+phyMap[endIndex]+" isEnd = "+found+" openListMax = "+openCount);
    	
        // The search runs only when the target tile is walkable. It ends when the open list
        // empties or when addToOpen sets found as the target is first added.
        while ((openCount > 0) && (found == false) && (startIndex != endIndex) 
        		&& (phyMap[endIndex] == -1))
        {
            // 从开启列表中取得代价最小的节点并将其从开启列表中删除（队列头元素）
            int node = openList[0][0];// 节点地图索引,fixed
            if (openCount > 0)// 删除列表元素，元素向前顺序移动
            {
                // 加入到关闭列表
                System.arraycopy(openList[0], 0, 
                		closedList[closedCount], 0, openList[0].length);
                closedCount++;

                // The last node replaces the root and sinks below any child with a smaller F, so
                // the first element again holds the smallest F.
                System.arraycopy(openList[openCount - 1], 0, openList[0], 0, openList[0].length);
                openCount--;
                for (int i = 0, c; (c = 2 * i + 1) < openCount; i = c)
                {
                    // The right child is taken only when it exists and has a strictly smaller F.
                    // The swap that follows exchanges row references rather than copying values.
                    if (c + 1 < openCount && openList[c + 1][2] < openList[c][2]) c++;
                    if (openList[c][2] >= openList[i][2]) break;
                    int[] row = openList[i];
                    openList[i] = openList[c];
                    openList[c] = row;
                }
            }
            // For example, with mapWidth 20, node 42 gives x 2 and y 2.
            int x = node % mapWidth;// 地图坐标
            int y = node / mapWidth;
            // updateOrAddNode reads this closed row's map index as the parent and its G as the
            // base cost.
            int parentNodeIndex = closedCount - 1;// 以上一个加入的close节点为父节点
 
            // 对周围四个邻居节点进行检测
            // 上
            if (y > 0)
            {
            	// 该点无碰撞（挡板），检查该点不在关闭列表中
                if ((phyMap[node - mapWidth] == -1) && (!isClosed(node - mapWidth)))
                {
                    // Each bounds test keeps the neighbour inside the grid. Without x > 0, for
                    // instance, node - 1 would wrap to the last column of the row above.
                    updateOrAddNode(node - mapWidth, parentNodeIndex, false);
                }
            }

            // 下
            if (y < mapHeight - 1)
            {
                if ((phyMap[node + mapWidth] == -1) && (!isClosed(node + mapWidth)))
                {
                    updateOrAddNode(node + mapWidth, parentNodeIndex, false);
                }
            }

            // 左
            if (x > 0)
            {
                if ((phyMap[node - 1] == -1) && (!isClosed(node - 1)))
                {
                    updateOrAddNode(node - 1, parentNodeIndex, false);
                }
            }

            // 右
            if (x < mapWidth - 1)
            {
                if ((phyMap[node + 1] == -1) && (!isClosed(node + 1)))
                {
                    updateOrAddNode(node + 1, parentNodeIndex, false);
                }
            }
        }
        System.out.println(" fatherNoteIndex = "+fatherIndex);
        // 从后向前，将此最优路径逐个保存到数组中备用
        while ((fatherIndex != startIndex) && found == true && startIndex != endIndex)
        {
            path[pathCount] = fatherIndex;
            this.fatherIndex = getFather(fatherIndex);

            pathCount++;
        }
        System.out.println(" pathMax = "+pathCount);
        // 将路径起点保存
        path[pathCount] = fatherIndex;
        pathCount++;

        // Skipping the last entry, the start, makes the first waypoint the tile after the start.
        // In the T, P, S example pathIndex is 1, so the actor heads to P from S.
        pathIndex = pathCount - 2;
    }
    
    /**
     * 英雄自动寻路
     * 
     * @return boolean 是否有寻路
     */
    public boolean heroAutoWalk(int speed)
    {
        // Runs only after a successful search while waypoints remain, and returns true on each
        // such call.
        if ((found) && (pathIndex >= 0))
        {
        	actorX = actor.getActorX();
        	actorY = actor.getActorY();
        	// 获得路径点坐标
            currentX = path[pathIndex] % mapWidth * tileWidth + (tileWidth >> 1);
            currentY = path[pathIndex] / mapWidth * tileHeight + (tileHeight >> 1);
            // 获得下一个路径点坐标
            nextX = path[pathIndex + 1] % mapWidth * tileWidth + 
					(tileWidth >> 1);
            nextY = path[pathIndex + 1] / mapWidth * tileHeight
                    + (tileHeight >> 1);
			
            // 修正方向
            actor.setActorDir(((currentY < nextY) && (nextX == currentX)) ||
             ((currentY < nextY) && (nextX < currentX)) ?  
            		CWASprActor.FACEDIR_UP
					: ((currentY > nextY) && (nextX == currentX)) ||
					((currentY > nextY) && (nextX > currentX)) ?  
					CWASprActor.FACEDIR_DOWN
					: ((currentY == nextY) && (nextX > currentX)) || 
					((currentY < nextY) && (nextX > currentX)) ?  
					CWASprActor.FACEDIR_LEFT
					: ((currentY == nextY) && (nextX < currentX)) || 
					((currentY > nextY) && (nextX < currentX)) ?  
					CWASprActor.FACEDIR_RIGHT : 
					   (byte) -1);
           	// Y falls by speed unless that would reach or pass currentY, in which case both
           	// coordinates snap to the waypoint. With speed 4 and currentY 40, actorY 60 becomes
           	// 56, while 43 snaps to 40.
           	if ((currentY < nextY) && (nextX == currentX))
           	{
           		// down
           		if(actorY - speed > currentY)
           		{
           			actor.setPositionY(actorY - speed);
           		}
           		else
           		{
           			actor.setPositionY(currentY);
           			actor.setPositionX(currentX);
           		}
           	}
           	else if ((currentY > nextY) && (nextX == currentX))
           	{
           		// up
           		if(actorY + speed < currentY)
           		{
           			actor.setPositionY(actorY + speed);
           		}
           		else
           		{
           			actor.setPositionY(currentY);
           			actor.setPositionX(currentX);
           		}
           		// In this branch X is set to currentX on every call, not only on arrival.
           		actor.setPositionX(currentX);
           	}
           	else if ((currentY == nextY) && (nextX > currentX))
           	{
           		// right
           		if(actorX - speed > currentX)
           		{
           			// This is the horizontal form of the same rule: X falls by speed until the
           			// next step would reach currentX, then both coordinates snap.
           			actor.setPositionX(actorX - speed);
           		}
           		else
           		{
           			actor.setPositionX(currentX);
           			actor.setPositionY(currentY);
           		}
           	}
           	else if ((currentY == nextY) && (nextX < currentX))
           	{
           		// left
           		if(actorX + speed < currentX)
           		{
           			actor.setPositionX(actorX + speed);
           		}
           		else
           		{
           			actor.setPositionX(currentX);
           			actor.setPositionY(currentY);
           		}
           	}
            // 如果已经达到了当前的路径点，把路径点索引向下一个路径点移动一个
            if ((actor.getActorX() == 
            		currentX) 
					&& (actor.getActorY() == currentY))
            {
                // Snapping makes this equality exact. After the last waypoint pathIndex is -1 and
                // later calls return false.
                pathIndex--;
            }

            return true;
        }
        return false;
    }

    public void drawAutoWalk(Graphics g)
    {
        // 绘制路径线（像素为单位）				
        if (found == true)
        {
        	g.setColor(0xFF0000);
            for (int i = 1; i < pathCount; i++)
            {
                // Each segment joins the tile centres of consecutive path entries, turned into
                // screen coordinates by adding offsetX/Y and removing leftTopX/Y, the inverse of
                // the endIndex conversion.
                g.drawLine(path[i] % mapWidth * tileWidth + offsetX + 
                		(tileWidth >> 1) - CWAMap.getInstance().leftTopX,
                        path[i] / mapWidth * tileHeight + offsetY
                                + (tileHeight >> 1) - CWAMap.getInstance().leftTopY,
                                path[i - 1] % mapWidth * tileWidth + offsetX
                                		+ (tileWidth >> 1) - 
                                		CWAMap.getInstance().leftTopX,
                                path[i - 1] / mapWidth * tileHeight + offsetY
                                		+ (tileHeight >> 1) - 
                                		CWAMap.getInstance().leftTopY);
            }
        }
    }

    // 把节点加入开启列表
    private void addToOpen(int[] node)
    {
        // A search has cleared pathCount to 0, so the target lands at path[0] when it is first
        // added.
        if (node[0] == endIndex)
        {
            found = true;
            fatherIndex = node[1];
            path[pathCount] = node[0];
            pathCount++;
        }

        // The new row goes to the end of the heap and sifts up. openCount grows only afterwards,
        // and bubleUpHeap does not read it.
        System.arraycopy(node, 0, openList[openCount], 0, node.length);
        bubleUpHeap(openCount);
        openCount++;
    }

    // 寻路中找某节点列表在openlist中的位置，若存在，则更新父节点;若不存在，填加节点,并加入到openlist中
    private void updateOrAddNode(int n, int pn, boolean firstTime)
    {
        boolean inOpen = false;

        // 查找开放列表中是否存在此节点
        for (int i = 0; i < openCount; i++)
        {
            if (openList[i][0] == n) // Node found on open list
            {
                foundIndex = i;
                inOpen = true;
                break;
            }
        }

        if (inOpen == true) // 更新开放列表中的节点
        {
            // The path through the closed node pn costs its G plus 10. For an open G of 50 and a
            // parent G of 30, 40 is cheaper, so the parent, G and F are replaced. F only falls
            // here, so sifting up restores heap order.
            if (openList[foundIndex][3] > 10 + closedList[pn][3])
            {
                // 父节点数据改变,修改父节点记录,重新计算节点的G、F值
            	openList[foundIndex][1] = closedList[pn][0];
                openList[foundIndex][3] = 10 + closedList[pn][3];
                openList[foundIndex][2] = openList[foundIndex][3]
                		+ openList[foundIndex][4];
                bubleUpHeap(foundIndex);
            }
        }
        else
        // 创建新节点加入到开放列表中
        {
            int H = estimateCost(n);
            // Every step costs 10, added to the parent's G.
            int G = 10 + closedList[pn][3];
            int F = G + H;
            int[] newNode = new int[] { n, closedList[pn][0], F, G, H };

            addToOpen(newNode);
        }
    }

    /**
     * 获得指定节点在关闭列表中的父节点
     * 
     * @param n
     *            节点地图索引,fixed
     * @return 父节点地图索引
     */
    private int getFather(int n)
    {
        int i = 0;

        for (i = 0; i < closedCount; i++)
        {
            if (closedList[i][0] == n)
            {
                return closedList[i][1];
            }
        }

        // Returns 0 when n is not in the closed list.
        return 0;
    }

    /**
     * 判断指定节点是否在关闭列表中
     * 
     * @param n
     *            节点地图索引
     * @return boolean
     */
    private boolean isClosed(int n)
    {
        int i = 0;

        for (i = 0; i < closedCount; i++)
        {
            if (closedList[i][0] == n)
            {
                return true;
            }
        }

        return false;
    }

    // 这里是曼哈顿距离的算法（没有考虑障碍物）
    private int estimateCost(int n)
    {
        // Manhattan tile distance times 10, minus 10. With mapWidth 20, endIndex 45 and n 42, it
        // is 3*10 + 0 - 10 = 20, and a tile next to the target scores 0.
        return 
			(Math.abs(endIndex % mapWidth - n % mapWidth)) * 10 
			+ (Math.abs(endIndex / mapWidth - n / mapWidth)) * 10 - 10;
    }

    // 小根堆上浮调整：按F值把指定位置的节点向上交换
    public void bubleUpHeap(int index) 
    {
    	if(index == 0) // root
    	{
    		return;
    	}
        while (true) 
        {
        	// Because + binds tighter than >>, this is ((index + 1) >> 1) - 1: index 1 and 2 give
        	// 0, index 3 and 4 give 1. Index 0 gives -1, which ends the loop.
        	parentIndex = (index + 1 >> 1) - 1; // father location
            if (parentIndex < 0)
            {
                return;
            }
            // compare to father
            if (openList[index][2] < openList[parentIndex][2]) 
            {
            	// swap elements 
            	System.arraycopy(openList[index], 0, tmpNode, 0, openList[index].length);
            	System.arraycopy(openList[parentIndex], 0, 
            			openList[index], 0, openList[index].length);
            	System.arraycopy(tmpNode, 0, 
            			openList[parentIndex], 0, openList[index].length);
            	index = parentIndex;
            }
            else 
            {
            	return;
            }
        }
    }
}
