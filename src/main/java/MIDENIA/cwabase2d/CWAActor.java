/*
 * Holds the shared state of a map actor: base and current property arrays, a grid position with
 * height, facing, a previous position, state flags, a target point and a target actor. Callers can
 * jump the actor with the setPosition methods, step it with move or movePoint, or make it trail
 * its target actor. setTarget(actor) must come before setFollowOn, which fills a path buffer from
 * the target. Each followTarget call then pushes the target's latest state into that buffer and
 * moves this actor to an older entry.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

/**
 * - 职责：
 * 		1.角色（actor）基础类，可被更详细化称为 英雄（Hero），怪物（Monster），npc，任务（task）,场景精灵（scene sprite）
 * 		2.维护角色公共属性
 * - 注意：
 * 		1.actor以地图格子坐标为基准计算位置
 * - 接口：
 * 		1.设置 属性
 * 		2.获取 属性
 * 		3.属性更新（用于技能buff）
 * 		4.角色位置更新（移动，位置跳转）
 * 		5.角色状态更新
 * 		6.目标追踪
 * 
 */
public class CWAActor {
    
	// 地图坐标系-角色坐标系
    public short[] baseProp;
    /**
     * Current values start as copies of baseProp through resetCurProp and change through
     * addCurProp. Neither array is allocated in this class, so both must be assigned before any
     * property method runs.
     */
    public short[] curProp;
    
    public int actorX;
    public int actorY;
    public int actorH;
    
    public byte faceDir;
    
    public byte afterDir;
    
    protected boolean action;
    protected boolean visible;
    protected boolean screen;
    
    protected byte roleState;
    
    public int targetX;
    public int targetY;
    
    public int layer;
    
    
    /**
     * Previous position and facing are only stored through setPrePosition and setPreActorDir, and
     * setPrePosition leaves preH untouched.
     */
    public int preX;
    public int preY;
    public int preH;
    
    public byte preFaceDir;
    
    public void setProp(byte index,short value)
    {
        this.baseProp[index] = value;
    }
    
    public void setCurProp(byte index,short value)
    {
        this.curProp[index] = value;
    }
    
    public void addCurProp(byte index,short value)
    {
        // Compound addition on a short narrows the sum, so a value pushed past 32767 wraps to a
        // negative number.
        this.curProp[index] += value;
    }
    
    public short getProp(byte index)
    {
        return baseProp[index];
    }
    
    public short getCurProp(byte index)
    {
        return curProp[index];
    }
    
    public void resetCurProp()
    {
        // Copies every base value into the current array, so curProp must be at least as long as
        // baseProp, and any changes made through addCurProp are discarded.
        for(byte i = 0 ;i<baseProp.length;i++)
            this.setCurProp(i, getProp(i));
    }
    
    
    
    /*------ 角色状态与动作接口 -----------------------*/
    public void setRoleState(byte _state)
    {
        roleState = _state;
    }
    
    public byte getRoleState()
    {
        return roleState;
    }
    
    public void setAction(boolean _action)
    {
    	action = _action;
    }
    
    public boolean isAction()
    {
        return action;
    }

    public void setVisible(boolean _visible)
    {
        visible = _visible;
    }
    
    public boolean isVisible()
    {
        return visible;
    }

    public void setScreen(boolean screen)
    {
        this.screen = screen;
    }

    public boolean isScreen()
    {
        return screen;
    }

    /*------角色跳转接口-----------------------------------*/
    public void setPositionX(int _x)
    {
        actorX = _x;
    }

    public void setPositionY(int _y)
    {
        actorY = _y;
    }

    public void setPosition(int _x,int _y)
    {
        actorX = _x;
        actorY = _y;
    }

    public void setPrePosition(int _x,int _y)
    {
        preX = _x;
        preY = _y;
    }
    
    public void setPosition(int _x,int _y,int _vh)
    {
        actorX = _x;
        actorY = _y;
        actorH = _vh;
    }

    public void setActorDir(byte _dir)
    {
        faceDir = _dir;
    }
    
    public void setPreActorDir(byte _dir)
    {
        preFaceDir = _dir;
    }
    
    public int getActorX()
    {
        return actorX;
    }

    public int getActorY()
    {
        return actorY;
    }

    public int getActorDir()
    {
        return faceDir;
    }
    

    /*------角色移动接口---------------------------*/
    public void moveX(int _vx)
    {
       actorX +=_vx;
    }

    public void moveY(int _vy)
    {
        actorY +=_vy;
    }

    public void moveH(int _vh)
    {
        actorH +=_vh;
    }

    public void move(int _vx,int _vy)
    {
        actorX +=_vx;
        actorY +=_vy;
    }

    public void move(int _vx,int _vy,int _vh)
    {
        actorX +=_vx;
        actorY +=_vy;
        actorH +=_vh;
    }
    
    // 移动到指定位置：传入移动速度
    public boolean movePoint(int speed, int dx, int dy) {
        // 若是角色已经到达指定位置，则不再移动
        if (actorX == dx && actorY == dy) {
            // True is returned only when the actor was already on the point at entry. The call
            // that snaps it there returns false, so callers see arrival one call later.
            return true;
        }
        int distance;
        // When the remaining distance from CWATools.distance is below speed, the actor snaps to
        // the point instead of overshooting.
        if ((distance = CWATools.distance(actorX, actorY, dx, dy)) < speed) {
            actorX = dx;
            actorY = dy;
        } else {
            // Each axis gets its share of the speed along the straight line. For example, going
            // from (0,0) to (30,40) at speed 10 with distance 50 gives steps of 6 and 8. Steps are
            // rounded, so the longer axis moves at least 1 even at speed 1 on a diagonal.
            moveX(((dx - actorX) * speed * 2 + (dx < actorX ? -distance : distance)) / (distance * 2));
            moveY(((dy - actorY) * speed * 2 + (dy < actorY ? -distance : distance)) / (distance * 2));
        }
        return false;
    }
    
    // 目标为另一个角色，带有动作
    public void followTarget(CWASprite sprite, CWASprite actorSprite) {
        // Does nothing until setFollowOn has built followPath.
        if (!follow) {
            return;
        }
        // 目标状态为0时不再跟随
        if (target.roleState == 0) {
            return;
        }

        // 栈顶插入数据
        followPath[0][0] = target.actorX;
        followPath[0][1] = target.actorY;
        // 动作id入栈
        followPath[0][2] = sprite.action;
        // 方向id入栈
        followPath[0][3] = target.faceDir;


        // 队列中间数据整体移位
        for (int i = followLength; i > 0; i--) {
            // Shifting runs from the tail down, so each entry is copied before it is overwritten.
            // After the loop, entries 0 and 1 both hold the newest sample.
            followPath[i][0] = followPath[i - 1][0];
            followPath[i][1] = followPath[i - 1][1];
            followPath[i][2] = followPath[i - 1][2];
            followPath[i][3] = followPath[i - 1][3];

            // 末端数据更新角色本身
            if (i % followLength == 0) {
                // i % followLength is zero only when i == followLength, so this runs once per
                // call, right after the tail takes the old entry 9. The actor therefore lands
                // where the target was nine calls earlier. Example: a target stepping 2 per call
                // stays 18 ahead once the buffer is full.
                setPosition(followPath[i][0], followPath[i][1]);
                // 方向为3时按方向1播放动作
                if (followPath[i][3] == 3) {
                    // A stored direction of 3 is passed to setAction as 1, while faceDir below
                    // still records 3.
                    actorSprite.setAction((byte) followPath[i][2], (byte) 1, false);
                } else {
                    actorSprite.setAction((byte) followPath[i][2], (byte) followPath[i][3], false);
                }
                setActorDir((byte) followPath[i][3]);
            }
        }
    }
    
    // 目标为另一个角色，不带动作
    public void followTarget(CWASprite sprite) {
        // Trails the target the same way as the two-sprite version, but without the roleState
        // check and without setting any sprite action. The action id is still recorded in the
        // buffer.
        if (!follow) {
            return;
        }

        // 栈顶插入数据
        followPath[0][0] = target.actorX;
        followPath[0][1] = target.actorY;
        // 动作id入栈
        followPath[0][2] = sprite.action;
        // 方向id入栈
        followPath[0][3] = target.faceDir;


        // 队列中间数据整体移位
        for (int i = followLength; i > 0; i--) {
            followPath[i][0] = followPath[i - 1][0];
            followPath[i][1] = followPath[i - 1][1];
            followPath[i][2] = followPath[i - 1][2];
            followPath[i][3] = followPath[i - 1][3];

            // 末端数据更新角色本身
            if (i % followLength  == 0) {
                setPosition(followPath[i][0], followPath[i][1]);
                setActorDir((byte) followPath[i][3]);
            }
        }
    }

    /**
     * Buffer depth; setFollowOn addresses the tail entry as index 10 directly, which matches this
     * value.
     */
    private short followLength = 10;
    /*------追踪操作-----------------------------*/
    private int[][] followPath;
    private boolean follow = false;

    public void setFollowOn(byte followAction) {
        follow = true;
        // 路径堆栈
        followPath = new int[followLength + 1][4];
        // 初始化数组
        for (int i = 0; i < followLength + 1; i++) {
            // Every slot starts at the target's current spot and facing, so the actor holds still
            // until new samples reach the tail. The target must already be set.
            followPath[i][0] = target.actorX;
            followPath[i][1] = target.actorY;
            followPath[i][3] = target.faceDir;
        }
        // A negative followAction leaves the action column at zero.
        if (followAction >= 0) {
            for (int i = 0; i < followLength + 1; i++) {
                followPath[i][2] = followAction;
            }
        }
        // Only the tail entry is offset, by followLength along one axis chosen by the target's
        // facing 0 to 3. Any other facing leaves the tail on the target, and the actor starts at
        // that tail entry.
        switch (target.faceDir) {
            case 0:
                followPath[10][1] -= followLength;
                break;
            case 1:
                followPath[10][0] -= followLength;
                break;
            case 2:
                followPath[10][1] += followLength;
                break;
            case 3:
                followPath[10][0] += followLength;
                break;
            default:
                break;
        }
        // 初始化角色位置
        setPosition(followPath[10][0], followPath[10][1]);
    }


    /**
     * Drops the buffer, so setFollowOn must run again before following can resume.
     */
    public void setFollowOff() {
        follow = false;
        followPath = null;
    }

    public boolean isFollow() {
        return follow;
    }

    /*------位置目标-----------------------------*/
    // 跟踪对象
    public CWAActor target;

    public void setTarget(CWAActor _target) {
        target = _target;
    }

    public void setTarget(int _x, int _y) {
        targetX = _x;
        targetY = _y;
    }

}
