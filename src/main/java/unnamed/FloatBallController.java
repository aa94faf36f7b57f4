/*
 * Drives a floating ball overlay and its menu window, both TYPE_PHONE, unfocusable and anchored
 * top-left in screen pixels. init must run first: it measures the screen and ball bitmaps, builds
 * the views and layout params, and takes the menu's dock state. Touches drag the ball and snap it
 * to the nearer side on release, and clicks open or toggle the menu. A HideRunnable, posted 3
 * seconds after each interaction, shrinks an idle ball to an edge icon or dims it. The ball's
 * state field and the menu's dockState, refreshed from floatView.getState(), together decide every
 * transition.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.quavotor.android.sdk.view.floatv.SkmCustomerFloatView;

public final class FloatBallController
    implements android.os.Handler.Callback
{
    /**
     * Eager singleton: the controller is built when this holder class is first loaded, but it
     * cannot be used until init is called.
     */
    public static final class FloatBallHolder
    {

        private static FloatBallController instance = new FloatBallController();

        public static FloatBallController getInstance()
        {
            return instance;
        }


    }


    private Context appContext;
    private BallClickListener clickListener;
    /**
     * Last value read from floatView.getState(). 21 and 22 allow dragging and menu placement; 23
     * and 24 make taps and the hide timer retract the menu.
     */
    private int dockState;
    public SkmCustomerFloatView floatView;
    public WindowManager.LayoutParams floatParams;
    private SkmCustomerFloatView.MenuListener menuListener;
    /**
     * Clicks before this time, in milliseconds, are ignored, which leaves a 200 ms gap after each
     * handled click.
     */
    long nextClickTime;
    private DisplayMetrics displayMetrics;
    /**
     * The smaller of display width and height at init, used to pick a side after a tap without a
     * drag.
     */
    int shortSide;
    /**
     * Current ball state, 0 to 6 as listed above applyState; it is written only at the end of
     * applyState.
     */
    private int state;
    public ImageView ballView;
    /**
     * Full ball edge in pixels, equal to the height of the ballNormal bitmap.
     */
    int ballSize;
    /**
     * Always 0 as set in init, because ballSize is assigned bitmapHeight just before.
     */
    private int centerOffset;
    private Handler handler;
    private HideRunnable hideRunnable;
    private BallTouchListener touchListener;
    public WindowManager.LayoutParams ballParams;
    public WindowManager windowManager;
    private int bitmapHeight;
    int iconHeight;
    int iconWidth;
    private boolean useCustomerView;
    /**
     * Half the size difference between the full ball and the side icon. It is added when
     * collapsing and subtracted when restoring, so the icon stays centred on the ball; for
     * example, ball 96 and icon 48 give 24.
     */
    int offsetY;
    int offsetX;

    public FloatBallController()
    {
    }

    /**
     * Static accessors used by the listener and runnable classes to reach private state.
     */
    public static Context getContext(FloatBallController controller)
    {
        return controller.appContext;
    }

    public static void setDockState(FloatBallController controller, int dockState)
    {
        controller.dockState = dockState;
    }

    public static Handler getHandler(FloatBallController controller)
    {
        return controller.handler;
    }

    public static HideRunnable getHideRunnable(FloatBallController controller)
    {
        return controller.hideRunnable;
    }

    /**
     * Puts the ball back at full size at (0, 80). The window manager is updated only when the ball
     * is already attached, because updateViewLayout needs an attached view.
     */
    private void resetBallLayout()
    {
        ballParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        ballParams.format = PixelFormat.RGBA_8888;
        ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | ballParams.flags;
        ballParams.gravity = Gravity.TOP | Gravity.LEFT;
        ballParams.x = 0;
        ballParams.y = 80;
        ballParams.width = ballSize;
        ballParams.height = ballSize;
        if(ballView.getParent() != null)
            updateBallLayout();
    }

    /**
     * Restores the normal image and reattaches both listeners; it also resets the menu view if
     * that exists.
     */
    private void setupBall()
    {
        ballView.setImageResource(ResourceIds.DrawableIds.ballNormal);
        ballView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        ballView.setClickable(true);
        ballView.setOnTouchListener(touchListener);
        ballView.setOnClickListener(clickListener);
        if(floatView != null)
            floatView.reset();
    }

    public final void init(Context context, boolean useCustomerView)
    {
        appContext = context.getApplicationContext();
        this.useCustomerView = useCustomerView;
        // The handler runs on the main looper, so hide timers and posted runnables touch views on
        // the UI thread, and messages reach handleMessage.
        handler = new Handler(appContext.getMainLooper(), this);
        hideRunnable = new HideRunnable();
        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        touchListener = new BallTouchListener();
        clickListener = new BallClickListener();
        menuListener = new SkmCustomerFloatView.MenuListener(this);
        Bitmap bitmap;
        if(displayMetrics.widthPixels < displayMetrics.heightPixels)
            shortSide = displayMetrics.widthPixels;
        else
            shortSide = displayMetrics.heightPixels;
        bitmap = BitmapFactory.decodeResource(appContext.getResources(), ResourceIds.DrawableIds.ballNormal);
        bitmapHeight = bitmap.getHeight();
        ballSize = bitmapHeight;
        centerOffset = (ballSize - bitmapHeight) / 2;
        bitmap = BitmapFactory.decodeResource(appContext.getResources(), ResourceIds.DrawableIds.ballSide);
        iconHeight = bitmap.getHeight();
        iconWidth = bitmap.getWidth();
        offsetY = (ballSize - iconHeight) / 2;
        offsetX = (ballSize - iconWidth) / 2;
        ballView = new ImageView(appContext);
        setupBall();
        ballParams = new android.view.WindowManager.LayoutParams();
        resetBallLayout();
        floatView = new SkmCustomerFloatView(appContext, displayMetrics, useCustomerView);
        floatParams = new android.view.WindowManager.LayoutParams();
        floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        floatParams.format = PixelFormat.RGBA_8888;
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | floatParams.flags;
        floatParams.gravity = Gravity.TOP | Gravity.LEFT;
        floatParams.x = 0;
        floatParams.y = 80;
        floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatView.setMenuListener(menuListener);
        // The menu's own state seeds dockState, and the listeners refresh it on every click and
        // touch.
        dockState = floatView.getState();
    }

    public final void setBallVisible(boolean visible)
    {
        // Hiding sets both views to GONE without touching the timer or the state field.
        if(!visible)
        {
            ballView.setVisibility(View.GONE);
            floatView.setVisibility(View.GONE);
        } else
        {
            // Showing does nothing to an unattached ball. An attached but hidden ball is rebuilt
            // at the default spot in state 2, and any attached ball gets a fresh 3-second hide
            // timer.
            if(floatView.getParent() != null)
                floatView.setVisibility(View.GONE);
            if(ballView.getParent() != null)
            {
                if(ballView.getVisibility() != View.VISIBLE)
                {
                    setupBall();
                    resetBallLayout();
                    ballView.setVisibility(View.VISIBLE);
                    applyState(2);
                }
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 3000L);
                return;
            }
        }
    }

    final void updateBallLayout()
    {
        windowManager.updateViewLayout(ballView, ballParams);
    }

    // Places the float menu beside the ball and opens it towards the screen, or hands over to the menu in the other dock states.
    public final void snapToEdge()
    {
        // -1 means no position was chosen; states other than 2 and 3 leave it so, and the menu
        // stays unshown.
        int x = -1;
        if(dockState != 24 && dockState != 23)
        {
            if(dockState == 21 || dockState == 22)
            {
                if(state == 2)
                    x = (int)(ballParams.x + ballSize * 0.4);
                if(state == 3)
                    x = (int)(ballParams.x - floatView.getMenuWidth() + ballSize * 0.6);
                if(x >= 0)
                {
                    // centerOffset is 0, so the menu's top lines up with the ball's top.
                    int y = ballParams.y + centerOffset;
                    floatParams.x = x;
                    floatParams.y = y;
                    floatView.setVisibility(View.VISIBLE);
                    windowManager.updateViewLayout(floatView, floatParams);
                    if(state == 2)
                        floatView.expandToFull();
                    if(state == 3)
                        floatView.expandToMenu();
                }
            }
        } else
        {
            floatView.retract();
        }
    }

    /**
     * Message 11 hides the menu and restarts the hide timer, while 12 only restarts it. Returning
     * false also lets the Handler's own handleMessage run.
     */
    public final boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 11:
            floatView.setVisibility(View.GONE);
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 3000L);
            break;

        case 12:
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 3000L);
            break;

        default:
            break;
        }
        return false;
    }

    // States: 0/1 retracted on the left (dimmed/bright), 2 shown on the left, 3 shown on the right,
    // 4/5 retracted on the right (bright/dimmed), 6 being dragged.
    final void applyState(int newState)
    {
        switch(newState)
        {
        case 2:
            // Coming back from a left edge icon: restore full size and move up by offsetY, undoing
            // the shift HideRunnable applied when it collapsed the ball.
            if(state == 0 || state == 1)
            {
                ballParams.width = ballSize;
                ballParams.height = ballSize;
                ballParams.y = ballParams.y - offsetY;
                updateBallLayout();
                ballView.setImageResource(ResourceIds.DrawableIds.ballNormal);
            }
            ballView.setImageResource(ResourceIds.DrawableIds.ballNormal);
            ballView.setAlpha(1.0F);
            break;

        case 3:
            if(state == 5 || state == 4)
            {
                ballParams.width = ballSize;
                ballParams.height = ballSize;
                // A right edge icon sits at width minus iconWidth, so x moves back to width minus
                // ballSize for the full ball.
                ballParams.x = displayMetrics.widthPixels - ballSize;
                ballParams.y = ballParams.y - offsetY;
                updateBallLayout();
                ballView.setImageResource(ResourceIds.DrawableIds.ballNormal);
            }
            ballView.setImageResource(ResourceIds.DrawableIds.ballNormal);
            ballView.setAlpha(1.0F);
            break;

        // Entered on every drag event; restores full size from either edge so the finger moves the
        // whole ball.
        case 6:
            if(state == 5 || state == 4)
            {
                ballParams.width = ballSize;
                ballParams.height = ballSize;
                ballParams.x = displayMetrics.widthPixels - ballSize;
                ballParams.y = ballParams.y - offsetY;
                updateBallLayout();
            }
            if(state == 0 || state == 1)
            {
                ballParams.width = ballSize;
                ballParams.height = ballSize;
                ballParams.y = ballParams.y - offsetY;
                updateBallLayout();
            }
            ballView.setImageResource(ResourceIds.DrawableIds.ballNormal);
            ballView.setAlpha(1.0F);
            break;

        case 0:
            ballView.setImageResource(ResourceIds.DrawableIds.ballHalf);
            // Only width changes here; in the shown callers, HideRunnable has already set the
            // smaller height before this state is reached.
            ballParams.width = iconWidth;
            ballParams.x = 0;
            ballView.setAlpha(0.5F);
            updateBallLayout();
            break;

        case 1:
            ballView.setImageResource(ResourceIds.DrawableIds.ballHalf);
            ballParams.width = iconWidth;
            ballParams.x = 0;
            ballView.setAlpha(1.0F);
            updateBallLayout();
            break;

        case 4:
            ballView.setImageResource(ResourceIds.DrawableIds.ballSide);
            ballParams.width = iconWidth;
            ballParams.x = displayMetrics.widthPixels - iconWidth;
            ballView.setAlpha(1.0F);
            updateBallLayout();
            break;

        case 5:
            ballView.setImageResource(ResourceIds.DrawableIds.ballSide);
            ballParams.width = iconWidth;
            ballParams.x = displayMetrics.widthPixels - iconWidth;
            ballView.setAlpha(0.5F);
            updateBallLayout();
            break;
        }
        state = newState;
    }

    // inner class

    public final class HideRunnable
        implements Runnable
    {

        /**
         * Runs 3 seconds after the last interaction and moves one step per run. A shown ball
         * collapses to a bright edge icon (state 1 or 4), a bright icon dims (0 or 5), and dimmed
         * states stay unchanged. It does not post itself again.
         */
        public final void run()
        {
            if(state != 0 && state != 5)
            {
                switch(state)
                {
                case 1:
                    applyState(0);
                    break;

                case 2:
                    // With dock state 24 a left ball only retracts the menu and keeps its state.
                    // Only dock state 22 collapses it; any other value leaves it as it is.
                    if(dockState == 24)
                    {
                        floatView.retract();
                        break;
                    }
                    if(dockState == 22)
                    {
                        ballView.setImageResource(ResourceIds.DrawableIds.ballHalf);
                        // Moving down by offsetY keeps the smaller icon centred on where the ball
                        // was.
                        ballParams.y = ballParams.y + offsetY;
                        ballParams.width = iconWidth;
                        ballParams.height = iconHeight;
                        updateBallLayout();
                        applyState(1);
                    }
                    break;

                case 3:
                    if(dockState == 23)
                    {
                        floatView.retract();
                        break;
                    }
                    if(dockState == 21)
                    {
                        ballView.setImageResource(ResourceIds.DrawableIds.ballSide);
                        // On the right the icon also shifts right by offsetX; applyState(4) then
                        // pins x to width minus iconWidth.
                        ballParams.x = ballParams.x + offsetX;
                        ballParams.y = ballParams.y + offsetY;
                        ballParams.width = iconWidth;
                        ballParams.height = iconHeight;
                        updateBallLayout();
                        applyState(4);
                    }
                    break;

                case 4:
                    applyState(5);
                    break;

                default:
                    break;
                }
            }
        }

        private HideRunnable()
        {
        }

    }


    // inner class

    final class BallClickListener
        implements android.view.View.OnClickListener
    {

        /**
         * Lets DockLeftRunnable and DockRightRunnable reach the controller.
         */
        FloatBallController owner = FloatBallController.this;

        public final void onClick(View view)
        {
            if(System.currentTimeMillis() < nextClickTime)
                return;
            setDockState(FloatBallController.this, floatView.getState());
            // Dock states 10 to 13 ignore clicks altogether.
            switch(dockState)
            {
            case 10:
            case 11:
            case 12:
            case 13:
                break;

            default:
                switch(state)
                {
                case 0:
                case 1:
                    // A transparent drawable blanks the ball before it grows. The menu is opened
                    // 10 ms later by a posted runnable rather than in this call.
                    ballView.setImageDrawable(new ColorDrawable(0));
                    applyState(2);
                    getHandler(FloatBallController.this).postDelayed(new DockLeftRunnable(this), 10L);
                    nextClickTime = System.currentTimeMillis() + 200L;
                    break;

                case 2:
                case 3:
                    // A tap on a shown ball places or retracts the menu according to dockState.
                    snapToEdge();
                    nextClickTime = System.currentTimeMillis() + 200L;
                    break;

                case 4:
                case 5:
                    ballView.setImageDrawable(new ColorDrawable(0));
                    applyState(3);
                    getHandler(FloatBallController.this).postDelayed(new DockRightRunnable(this), 10L);
                    nextClickTime = System.currentTimeMillis() + 200L;
                    break;

                default:
                    break;
                }
                break;
            }
        }

        private BallClickListener()
        {
        }

    }


    // inner class

    final class BallTouchListener
        implements android.view.View.OnTouchListener
    {

        FloatBallController owner = FloatBallController.this;
        private float downX;
        private float downY;
        /**
         * Total finger path in pixels since ACTION_DOWN, summed per move; over 5 counts as a drag,
         * so two moves of (3, 4) sum to 10.
         */
        private int moveDistance = 0;
        /**
         * Where inside the ball the finger went down, so the ball's corner follows the finger
         * minus this grab point.
         */
        private int touchOffsetX = 0;
        private int touchOffsetY = 0;

        public final boolean onTouch(View view, MotionEvent event)
        {
            int side = 1;
            boolean moved = false;
            // Every event, even one ignored below, restarts the 3-second hide timer.
            getHandler(FloatBallController.this).removeCallbacks(getHideRunnable(FloatBallController.this));
            getHandler(FloatBallController.this).postDelayed(getHideRunnable(FloatBallController.this), 3000L);
            setDockState(FloatBallController.this, floatView.getState());
            // Only dock states 21 and 22 allow dragging. Returning false for the rest leaves the
            // tap to the view's normal click handling.
            if(dockState == 24 || dockState == 23 || dockState != 22 && dockState != 21)
                return false;
            // Switches to state 6 on every event, restoring full size before any position is
            // applied.
            applyState(6);
            switch(event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                System.currentTimeMillis();
                moveDistance = 0;
                downX = event.getRawX();
                downY = event.getRawY();
                touchOffsetX = (int)event.getX();
                touchOffsetY = (int)event.getY();
                break;

            case MotionEvent.ACTION_UP:
                ballParams.x = (int)(event.getRawX() - (float)touchOffsetX);
                ballParams.y = (int)(event.getRawY() - (float)touchOffsetY);
                updateBallLayout();
                if(moveDistance > 5)
                    moved = true;
                else
                    moved = false;
                moveDistance = 0;
                touchOffsetX = 0;
                touchOffsetY = 0;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    int x = ballParams.x;
                    ValueAnimator animator;
                    // The nearer half of the screen width picks the side; with width 1080 and x
                    // 600 the ball animates to 1080 - ballSize. Side 2 tells ScaleAnimListener the
                    // ball ends on the right, and 1 means the left.
                    if(x >= displayMetrics.widthPixels / 2)
                    {
                        animator = ValueAnimator.ofInt(x, displayMetrics.widthPixels - ballSize);
                        side = 2;
                    } else
                    {
                        animator = ValueAnimator.ofInt(x, 0);
                    }
                    animator.addUpdateListener(new ScaleAnimListener(this, side));
                    // The ball slides over 300 ms with deceleration, and ScaleAnimListener
                    // receives each animated value.
                    animator.setDuration(300L);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.start();
                } else
                {
                    // Without ValueAnimator before API 11, the ball jumps to the edge, takes state
                    // 2 or 3, and the hide timer is posted again.
                    if(ballParams.x >= displayMetrics.widthPixels / 2)
                    {
                        ballParams.x = displayMetrics.widthPixels - ballSize;
                        applyState(3);
                    } else
                    {
                        ballParams.x = 0;
                        applyState(2);
                    }
                    updateBallLayout();
                    getHandler(FloatBallController.this).postDelayed(getHideRunnable(FloatBallController.this), 3000L);
                }
                downX = 0.0F;
                downY = 0.0F;
                // A tap without a drag picks the state by comparing x with half of shortSide, not
                // half the width, which overrides the side chosen above.
                if(!moved)
                {
                    if(ballParams.x < shortSide / 2)
                        applyState(2);
                    else
                        applyState(3);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                moveDistance = (int)(Math.sqrt(dx * dx + dy * dy) + moveDistance);
                downX = event.getRawX();
                downY = event.getRawY();
                ballParams.x = (int)(event.getRawX() - (float)touchOffsetX);
                ballParams.y = (int)(event.getRawY() - (float)touchOffsetY);
                updateBallLayout();
                break;

            default:
                break;
            }
            // True only on an ACTION_UP after a drag, which consumes the event so the click
            // listener does not fire. Down and move return false, so the view keeps receiving the
            // gesture.
            return moved;
        }

        private BallTouchListener()
        {
        }

    }


}
