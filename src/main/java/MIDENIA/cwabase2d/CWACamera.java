/*
 * Moves a view rectangle over the map by reusing the actor position and movePoint stepping. The
 * setter called last picks one of three modes. A common camera sits on a point or pans to it, a
 * target camera pans to an actor and then locks onto it, and a track camera visits a list of
 * points in order. update must run once per frame to advance the current mode, and isArrive
 * reports when a pan or track has finished.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWAGlobal;

/**
 * - 职责：
 * 		1.地图镜头表演
 * - 内容：
 * 		1.镜头类别
 * 		2.跟踪镜头对象
 * 		3.到达镜头到达目标点
 * 		4.依照坐标点移动
 */
public class CWACamera extends CWAActor implements CWAGlobal {
	/**
	 * Lazily created shared camera; the public constructor still allows separate instances.
	 */
	private static CWACamera instance;
	
    public byte type = -1;

    // 镜头大小
    public int cameraW, cameraH;

    public void start() {
        action = true;
    }

    public void release() {
        if (trackPoints != null)
            trackPoints = null;
    }
    
    private static final byte ZERO_CAMERA = 0;
    private static final byte TARGET_CAMERA = 1;
    private static final byte TRACK_CAMERA = 2;
    
    /*---------------镜头基础操作函数-------------------------*/
    public CWACamera() {
        type = ZERO_CAMERA;
    }
    
    public static CWACamera getInstance()
    {
    	if(instance==null)
    	{
    		instance = new CWACamera();
    	}
    	return instance;
    }

    /*----------------CommonCamera-------------*/
    private int speed;
    /**
     * Panning modes step by speed on each update. Speed starts at 0, and at 0 movePoint's rounding
     * gives steps of 0, so setSpeed needs a positive value before a pan.
     */
    private boolean arrived = true;

    public void setSpeed(int _speed) {
        speed = _speed;
    }

    public void setArrive(boolean _arrive) {
        arrived = _arrive;
    }
    
    public void setCommonCamera(int _x, int _y, int _w, int _h, boolean _exe) {
        type = ZERO_CAMERA;
        // 存镜头大小
        cameraW = _w;
        cameraH = _h;
        arrived = _exe;
        // With _exe true the camera jumps at once. Otherwise the point becomes targetX/targetY and
        // update pans there.
        if (arrived) {
            actorX = _x;
            actorY = _y;
        } else {
            setTarget(_x, _y);
        }
    }

    /*---------------TargetCamera-----------------------*/
    public void setTargetCamera(CWAActor _target, int _w, int _h, boolean _exe) {
        type = TARGET_CAMERA;
        setTarget(_target);
        // 存镜头大小
        cameraW = _w;
        cameraH = _h;
        arrived = _exe;
        if (arrived) {
            actorX = target.actorX;
            actorY = target.actorY;
        }
    }

    /*--------------TrackCamera---------------------------*/
    private int[][] trackPoints;
    private int waitFrames;
    private int trackIndex;

    public void setTrackCamera(int[][] _points) {
        type = TRACK_CAMERA;
        // 运镜点
        trackPoints = _points;
        trackIndex = 0;
        // Each row is read as x, y, step speed, camera width, camera height and wait frames. Every
        // row needs at least six entries, and the array needs at least one row.
        cameraW = trackPoints[trackIndex][3];
        cameraH = trackPoints[trackIndex][4];
        waitFrames = trackPoints[trackIndex][5];
        arrived = false;

    }


    public boolean isArrive() {

        return arrived;
    }

    public void update() {
        switch (type) {
            case ZERO_CAMERA:
                if (!arrived) {
                    if (movePoint(speed, targetX, targetY)) {
                        arrived = true;
                    }
                }
                break;
            case TARGET_CAMERA:
                // Once arrived, the camera copies the target's position every frame instead of
                // stepping.
                if (arrived) {
                    actorX = target.actorX;
                    actorY = target.actorY;
                } else {
                    if (movePoint(speed, target.actorX, target.actorY)) {
                        arrived = true;
                    }
                }
                break;
            case TRACK_CAMERA:
                // 运镜结束
                if (arrived) {
                    return;
                }
                // 等待时间
                if (waitFrames > 0) {
                    waitFrames--;
                    return;
                }
                if (actorX == trackPoints[trackIndex][0] && actorY == trackPoints[trackIndex][1]) {
                    // 已经到达指定点
                    if (trackIndex < trackPoints.length - 1) {
                        trackIndex++;
                        waitFrames = trackPoints[trackIndex][5];
                        cameraW = trackPoints[trackIndex][3];
                        cameraH = trackPoints[trackIndex][4];
                    } else {
                        arrived = true;
                    }
                } else {
                    movePoint(trackPoints[trackIndex][2], trackPoints[trackIndex][0], trackPoints[trackIndex][1]);
                }

                break;
            default:
                break;
        }
    }
	
}
