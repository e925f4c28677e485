package tasks;

import home.workout.PlanClickListener;

/**
 * Posted by PlanClickListener one second after a "Your plan" day is opened: binds the plan list
 * again, so the cards show the plan state just written to the preferences.
 */
public class PlanDelayedTask implements Runnable {
    public final PlanClickListener listener;

    public PlanDelayedTask(PlanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
