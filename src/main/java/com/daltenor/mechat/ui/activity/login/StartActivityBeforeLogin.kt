/*
 * Plays a three-second entry animation on a full-screen page, then moves on to the login screen.
 * The image slides up while fading in. When the animator set ends, its listener opens
 * LoginActivity and finishes this activity, so going back does not return here.
 */
package com.daltenor.mechat.ui.activity.login

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

class StartActivityBeforeLogin : BaseActivity() {

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_start_before_login
    }

    override fun initViews() {

        // Both animators drive the same image. It rises from 350 px below its laid-out spot to
        // that spot, so at 1500 ms, with the linear interpolator, it sits 175 px down at alpha
        // 0.5.
        val translationY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_yx), "translationY", 350f, 0f)
        val alpha = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_yx), "alpha", 0f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translationY, alpha)
        animatorSet.duration = 3000
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.addListener(object :Animator.AnimatorListener{
            override fun onAnimationStart(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                intent = Intent(this@StartActivityBeforeLogin, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {
            }

        })
        animatorSet.start()

    }

    companion object

}
