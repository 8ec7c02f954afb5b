/*
 * Static helpers that play animation resources on views and change visibility from the animation
 * callbacks. A view becomes VISIBLE when its fade-in starts and GONE when its fade-out ends. The
 * cross-fade chains two animations, starting the fade-in only from the fade-out's end callback.
 * The show and hide helpers return early when the view is already in the target state, so no fade
 * is replayed. The private constructor keeps the class from being instantiated.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import vpn.snake.vpnable.R;

public class AnimationHelper {

    /**
     * If viewToHide is not VISIBLE, nothing runs at all, and viewToShow is left in whatever state
     * it had.
     */
    public static void fadeOutWithAnimationAndFadeInAnotherView(final Context context,
                                                                final View viewToHide,
                                                                final View viewToShow) {
        final Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        final Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE only after the fade lets the fade play on a still-visible view. It
                // also frees that view's layout space before the next view fades in.
                viewToHide.setVisibility(View.GONE);
                viewToShow.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is made visible at animation start so that a GONE or INVISIBLE view can
                // actually draw its fade-in.
                viewToShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (viewToHide.getVisibility() == View.VISIBLE) {
            viewToHide.startAnimation(fadeOut);
        }
    }

    public static void shakeView(final Context context, View view) {
        final Animation shake = AnimationUtils.loadAnimation(context, R.anim.sh_shake);
        view.startAnimation(shake);
    }

    public static void showView(final Context context, final View viewToShow) {
        // An already visible view returns here, so it does not flash through a second fade-in.
        if (viewToShow.getVisibility() == View.VISIBLE) {
            return;
        }

        Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewToShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewToShow.startAnimation(fadeIn);
    }

    public static void hideView(final Context context, final View viewToHide) {
        // INVISIBLE and GONE views are both skipped, so an INVISIBLE view is not turned GONE.
        if (viewToHide.getVisibility() != View.VISIBLE) {
            return;
        }

        Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewToHide.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewToHide.startAnimation(fadeOut);
    }

    public static void rotateView(final Context context, final View view) {
        // clearAnimation cancels any animation still running on the view, so each call restarts
        // the rotation from its beginning.
        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.sh_rotate_clock);
        view.startAnimation(animation);
    }

    public static void alpha(final Context context, final View view) {
        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.sh_alpha);
        view.startAnimation(animation);
    }

    private AnimationHelper() {

    }
}
