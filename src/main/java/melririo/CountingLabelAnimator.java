/*
 * Animates a Swing label from a start number to a target by changing its text on each Swing timer
 * tick. The constructor clamps the start, fixes the target and derives one step size from the
 * target's magnitude. start builds and starts the timer, and each tick adds or subtracts the step
 * and formats the value with the given DecimalFormat. When the next step would reach or pass the
 * target, the tick writes the exact target and calls stop, which also ends the animation when a
 * caller stops it early.
 */
package melririo;

import java.text.DecimalFormat;

import javax.swing.JLabel;

class CountingLabelAnimator {
    private final javax.swing.JLabel label;
    private double currentValue;
    private double targetValue;
    private final int delayMillis;
    private javax.swing.Timer timer;
    private boolean running;
    private double stepSize;
    private final DecimalFormat format;

    CountingLabelAnimator(JLabel label, double start, double end, int delayMillis, DecimalFormat decimalFormat) {
        this.label = label;
        this.delayMillis = delayMillis;
        this.format = decimalFormat;

        // negatif değer gelirse sıfıra çek
        this.currentValue = Math.max(0, start);

        // hedef >0 ise max(0,end), değilse min(0,end)
        if (end > 0) {
            // The sign of targetValue alone decides the direction in the timer: positive counts
            // up, zero or negative counts down.
            this.targetValue = Math.max(0, end);
        } else {
            this.targetValue = Math.min(0, end);
        }

        // Artma miktarını hesapla
        double raw = computeStepSize(this.targetValue);
        // The step is 1.2 times the magnitude step, with 0.01 as the floor. For a target of 12345,
        // raw is 1000 and the step is 1200, so from 0 the label reaches 12000 after ten ticks and
        // snaps to 12345 on the eleventh.
        this.stepSize = Math.max(0.01, raw + (raw / 5.0));
    }

    public void start() {
        // A second start while running would otherwise create a second timer that steps the same
        // value.
        if (running) return;
        running = true;
        timer = new javax.swing.Timer(delayMillis, e -> {
            // A tick that is already queued when stop runs sees running false and ends its own
            // timer.
            if (!running) {
                ((javax.swing.Timer) e.getSource()).stop();
                return;
            }
            // Hedef pozitifse yukarı sayma
            if (targetValue > 0) {
                // Overshoot is not shown: the label jumps to the exact target and the animation
                // ends on that tick.
                if (currentValue + stepSize >= targetValue) {
                    currentValue = targetValue;
                    label.setText(format.format(currentValue));
                    stop();
                    return;
                }
                currentValue += stepSize;

                // Hedef negatif veya sıfırsa aşağı sayma
            } else {
                // The start is clamped to 0 or more, so for a zero or negative target the value
                // only falls.
                if (currentValue - stepSize <= targetValue) {
                    currentValue = targetValue;
                    label.setText(format.format(currentValue));
                    stop();
                    return;
                }
                currentValue -= stepSize;

            }

            // Değeri güncelle
            label.setText(format.format(currentValue));
        });

        // The Swing timer repeats every delayMillis and runs the listener on the event dispatch
        // thread, so setText needs no extra hand-off.
        timer.start();
    }

    public void stop() {
        running = false;
        if (timer != null) {
            timer.stop();
            // Setting timer to null lets a later start build a new timer.
            timer = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    private double computeStepSize(double value) {
        // The integer part of the magnitude decides the scale; for 0.75 it is 0, so the step falls
        // back to 0.01.
        int intPart = (int) Math.floor(Math.abs(value < 0 ? -1 * value : value));
        if (intPart <= 0) return 0.01;
        int digits = String.valueOf(intPart).length();
        // Targets from 1 to 99 step by 1; each extra digit multiplies the step by ten, so 4 digits
        // give 100 and 6 digits give 10000.
        if (digits <= 2) return 1.0;
        double exp = digits - 2;
        if (exp < 0) return 0.01;
        return Math.pow(10.0, exp);
    }
}
