/*
 * Moves an actor along a circular arc from where it stands at the start, through a via point, to a
 * target, and can rotate it to face its heading. When the action begins, it captures the start
 * position and fits the circle in a fixed order: center from the three points, radius from the
 * center, then the start, end and sweep angles from both. Each update places the actor at the
 * interpolated angle on that circle.
 */
package game.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * 圆弧移动
 */
public class ArcAction extends TemporalAction {
    //终点,途经点
    private float targetX, targetY, viaX, viaY;
    //半径
    private float radius;
    //圆心坐标
    private float centerX, centerY;
    //移动时是否让actor朝向移动方向
    private boolean faceMotion;
    //角度开始,结束. 相对x轴,角度在0~360内
    private float startAngle, endAngle, angleDelta;
    //actor开始前的坐标
    private float actorStartX, actorStartY;

    public static ArcAction create(float targetX, float targetY, float viaX, float viaY, float duration, Interpolation interpolation,
                                   boolean faceMotion) {
        // The actor moves from where it stands at begin() to (targetX, targetY), along the circle
        // through (viaX, viaY).
        ArcAction action = Actions.action(ArcAction.class);
        action.setTarget(targetX, targetY);
        action.setVia(viaX, viaY);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        action.setFaceMotion(faceMotion);
        return action;
    }

    @Override
    protected void begin() {
        actorStartX = actor.getX();
        actorStartY = actor.getY();
        // Order matters, because the radius needs the center and the angles need both the center
        // and the radius.
        computeCenter();
        computeRadius();
        computeAngles();
    }

    public void computeAngles() {
        float x = actorStartX;
        float y = actorStartY;
        //起始角度
        startAngle = (float) (Math.acos((x - centerX) / radius) * 180 / Math.PI);
        //在圆心上方时,取360减该角度
        if (y > centerY)
            startAngle = 360 - startAngle;

        //结束角度
        x = targetX;
        y = targetY;
        endAngle = (float) (Math.acos((x - centerX) / radius) * 180 / Math.PI);
        //在圆心上方时,取360减该角度
        if (y > centerY)
            endAngle = 360 - endAngle;

        //选择一个参考点
        x = viaX;
        y = viaY;
        float throughAngle = (float) (Math.acos((x - centerX) / radius) * 180 / Math.PI);
        if (y > centerY) {
            throughAngle = 360 - throughAngle;
        }

        //角度比较起始角
        if (endAngle >= startAngle) {
            if (throughAngle >= startAngle && throughAngle <= endAngle) {
                angleDelta = endAngle - startAngle;
            } else {
                angleDelta = -(360 - endAngle + startAngle);
            }
        } else {
            if (throughAngle >= endAngle && throughAngle <= startAngle) {
                angleDelta = endAngle - startAngle;
            } else {
                angleDelta = 360 - startAngle + endAngle;
            }
        }
    }

    /**
     * Center of the circle through the three points, found where the two chords' perpendicular
     * bisectors meet. The points must not be collinear, and actorStartY must differ from viaY.
     */
    public void computeCenter() {
        // Each chord's perpendicular bisector is 2*dx*cx + 2*dy*cy = c, and the pair is solved by
        // Cramer's rule. For start (1,0), via (0,1) and target (-1,0), c1 and c2 are both 0, so
        // the center is (0,0) and the radius is 1.
        float dx1 = viaX - actorStartX;
        float dx2 = targetX - viaX;
        float dy1 = viaY - actorStartY;
        float dy2 = targetY - viaY;
        //两条弦的中垂线方程常数项(的2倍)
        float c1 = (actorStartY + viaY) * dy1 + (actorStartX + viaX) * dx1;
        float c2 = (targetX + viaX) * dx2 + (targetY + viaY) * dy2;

        centerX = (c2 * dy1 - c1 * dy2) / ((dx2 * dy1 - dy2 * dx1) * 2);
        centerY = c1 / (dy1 * 2) + -dx1 * centerX / dy1;
    }

    public void computeRadius() {
        float a = centerX - actorStartX;
        float b = centerY - actorStartY;
        radius = (float) Math.sqrt(a * a + b * b);
    }

    public void setVia(float viaX, float viaY) {
        this.viaX = viaX;
        this.viaY = viaY;
    }

    public void setFaceMotion(boolean faceMotion) {
        this.faceMotion = faceMotion;
    }

    public void setTarget(float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    protected void update(float percent) {
        if (faceMotion) {//同时旋转actor朝向移动方向
            // The point is computed before setPosition, so the atan2 below uses the step from the
            // old position. Subtracting 90 makes a heading straight along +y give rotation 0.
            float x = centerX + radius * MathUtils.cosDeg(startAngle + angleDelta * percent);
            float y = centerY - radius * MathUtils.sinDeg(startAngle + angleDelta * percent);
            //弧度转角度
            float rotation = MathUtils.atan2(y - actor.getY(), x - actor.getX()) * MathUtils.radiansToDegrees - 90;
            actor.setPosition(x, y);
            if (rotation == 90) {
                rotation = 180;
            }
            actor.setRotation(rotation);
        } else {
            actor.setPosition(centerX + radius * MathUtils.cosDeg(startAngle + angleDelta * percent), centerY - radius * MathUtils.sinDeg(startAngle + angleDelta * percent));
        }
    }
}
