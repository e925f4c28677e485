/*
 * Holds a tracked step as three nullable public fields: a step id, the last tracked step and a
 * date-time string. Equality, hashing and the string form all use these same three fields.
 */
package track;

import kotlin.jvm.internal.Intrinsics;

public final class TrackStep {

    public Integer stepId;

    public String lastTrackedStep;

    public String dateTime;
     
    /**
     * Every field starts out null, the same state the three-argument constructor gives when passed
     * all nulls.
     */
    public TrackStep() {
        this.stepId = null;
        this.lastTrackedStep = null;
        this.dateTime = null;
    }

    public TrackStep(Integer stepId, String lastTrackedStep, String dateTime) {
        this.stepId = stepId;
        this.lastTrackedStep = lastTrackedStep;
        this.dateTime = dateTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof TrackStep) {
            TrackStep track = (TrackStep) other;
            // Intrinsics.areEqual compares null-safely, so two null fields count as equal.
            if (Intrinsics.areEqual(stepId,track.stepId) && Intrinsics.areEqual(lastTrackedStep, track.lastTrackedStep) && Intrinsics.areEqual(dateTime, track.dateTime)) {
                return true;
            }
        }
        return false;
    }    

    @Override
    public int hashCode() {
        // Null fields hash as 0, so an all-null step gives (0*31+0)*31+0 = 0.
        int result = (stepId != null ? stepId.hashCode() : 0) * 31;
        result = (result + (lastTrackedStep != null ? lastTrackedStep.hashCode() : 0)) * 31;
        return result + (dateTime != null ? dateTime.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TrackStep(id=" + stepId + ", lastTrackedStep=" + lastTrackedStep + ", dateTime=" + dateTime + ")";
    }

}
