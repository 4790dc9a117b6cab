/*
 * Holds the run's global state as static fields shared across the game: time, score, pause flag,
 * mode, status and a tweened slow-motion factor. reset clears per-run timing and slow-motion
 * state, while initialStatus returns to the menu with zero score; apart from spawnEnemies, neither
 * touches the other's fields. Also provides time and number formatting, and dispose clears the
 * entity pools.
 */
package eu.evteto.graze;

import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;

import eu.evteto.graze.entity.Coin;
import eu.evteto.graze.entity.Enemy;
import eu.evteto.graze.entity.EnemyPart;
import eu.evteto.graze.entity.Explosion;
import eu.evteto.graze.entity.Square;

public class Squared {

    public final static float SCORE_PER_SECOND = 20;
    /**
     * Twice the base rate, so 40 per second.
     */
    public final static float SCORE_GRINDED_PER_SECOND = SCORE_PER_SECOND * 2;

    public enum GameMode {
        Normal,
        Survival;
    }

    public enum GameStatus {
        Menu,
        Playing
    }

    public static float finalTime, time, score, realTime;
    public static boolean paused = false;

    public static boolean canEarnScore = false;

    public static float slowTime = 0, maxSlowTime = 0;
    public static boolean slowTimeJustTriggered = false;
    public static MutableFloat slowTimeTweenVal = new MutableFloat(1.0f);

    public static float realDelta = 0;

    public static GameMode gameMode = GameMode.Normal;
    public static GameStatus gameStatus = GameStatus.Menu;
    public static boolean spawnEnemies = true;

    /**
     * Reads the tweened factor, which reset puts back to 1.0.
     */
    public static float getTimeMultiplier() {
        return slowTimeTweenVal.floatValue();
    }

    public static void reset(SquaredWorld world) {
        finalTime = 0;
        time = 0;
        realTime = 0;
        paused = false;
        slowTime = 0;
        maxSlowTime = 0;
        slowTimeJustTriggered = false;
        // Killing the tween first keeps a running slow-motion tween from overwriting the 1.0 set
        // next.
        world.getTweenManager().killTarget(slowTimeTweenVal);
        slowTimeTweenVal.setValue(1.0f);
        spawnEnemies = true;
    }

    public static void initialStatus() {
        canEarnScore = false;
        score = 0;
        gameStatus = GameStatus.Menu;
        gameMode = GameMode.Normal;
        spawnEnemies = true;
    }

    /**
     * For example, time 12.5 gives 62.5.
     */
    public static float getGrindedScore() {
        return 50 + time;
    }

    /**
     * Truncates to hundredths: 75.5 gives minutes 1, seconds 15 and hundredths 50, so "1:15.50";
     * under a minute, the minutes part is left out.
     */
    public static String getFormattedTime(float elapsed) {
        int intTime = (int)elapsed;
        int minutes = intTime / 60;
        int seconds = intTime % 60;

        int ms = (int)((elapsed - (int)elapsed) * 100);
        String text = "";

        if (minutes > 0) {
            text += minutes + ":";
        }

        if (seconds > 9) {
            text += seconds;
        } else {
            text += "0" + seconds;
        }

        if (ms > 9) {
            text += "." + ms;
        } else {
            text += ".0" + ms;
        }

        return text;
    }

    /**
     * Truncates rather than rounds: value 3.149 with 2 decimals gives dec 100, res 314 and "3.14".
     */
    public static String format(float value, int decimals) {
        int dec = 1;
        for (int i = 0; i < decimals; i++) {
            dec *= 10;
        }

        int res = (int)(dec * value);

        return "" + (((float)res) / dec);
    }

    public static void vibrateButton() {
        Gdx.input.vibrate(18);
    }

    public static void dispose() {
        Enemy.pool.clear();
        EnemyPart.pool.clear();
        Explosion.pool.clear();
        Square.pool.clear();
        Coin.pool.clear();
    }

}
