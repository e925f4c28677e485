/*
 * Holds one exercise with six fields, where only expanded can change after construction. equals,
 * hashCode and toString cover all six fields. fromString builds an exercise from one string whose
 * five parts are separated by ";%;", in the order title, duration, video, desc, loop. expanded
 * always starts as false.
 */
package app.settings;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Exercise implements Serializable {

	public Exercise(
			String title,
			long duration,
			String video,
			boolean expanded,
			String desc,
			int loop
	) {
		super();
		// A null title throws right away, through the Kotlin null check.
		Intrinsics.checkNotNullParameter(title, "title");
		this.title = title;
		this.duration = duration;
		this.video = video;
		this.expanded = expanded;
		this.desc = desc;
		this.loop = loop;
	}

	/**
	 * The input is split again for each field. If it has fewer than five parts, get throws
	 * IndexOutOfBoundsException, and a non-numeric duration or loop throws NumberFormatException.
	 * Example: "Plank;%;30;%;p.mp4;%;Hold;%;3" gives title Plank, duration 30, video p.mp4, desc
	 * Hold and loop 3.
	 */
	public static final Exercise fromString(final String value) {
		return new Exercise(
				(String) StringsKt.split(value, new String[]{";%;"}, false, 0).get(0),
				Long.parseLong((String) StringsKt.split(value, new String[]{";%;"}, false, 0).get(1)),
				(String) StringsKt.split(value, new String[]{";%;"}, false, 0).get(2),
				false,
				(String) StringsKt.split(value, new String[]{";%;"}, false, 0).get(3),
				Integer.parseInt((String) StringsKt.split(value, new String[]{";%;"}, false, 0).get(4))
		);
	}
	
	public final String getDesc() {
		return this.desc;
	}
	
	public final long getDuration() {
		return this.duration;
	}
	
	public final int getLoop() {
		return this.loop;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final String getVideo() {
		return this.video;
	}
	
	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof Exercise) {
				Exercise exercise = (Exercise)other;
				// expanded is mutable yet part of equality and hashing, so changing it after the
				// exercise is added to a hash-based collection makes it impossible to find there.
				if (!Intrinsics.areEqual(this.title, exercise.title) || this.duration != exercise.duration || !Intrinsics.areEqual(this.video, exercise.video) || this.expanded != exercise.expanded || !Intrinsics.areEqual(this.desc, exercise.desc) || this.loop != exercise.loop) {
					return false;
				}
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		String titleValue = this.title;
		int descHash = 0;
		int result = (titleValue != null ? titleValue.hashCode() : 0) * 31;
		long durationValue = this.duration;
		String text = this.video;
		// Fields are folded in order with the factor 31. The long duration is cut to an int by
		// xoring its high and low 32-bit halves.
		result = ((result + (int)(durationValue ^ durationValue >>> 32)) * 31 + (text != null ? text.hashCode() : 0)) * 31;
		int expandedValue = this.expanded ? 1 : 0;
		if (expandedValue != 0) {
			expandedValue = 1;
		}
		
		result = (result + expandedValue) * 31;
		text = this.desc;
		if (text != null) {
			descHash = text.hashCode();
		}
		
		return (result + descHash) * 31 + this.loop;
	}
	
	@Override
	public String toString() {
		return "Exercise(title=" + this.title + ", duration=" + this.duration + ", video=" + this.video + ", expanded=" + this.expanded + ", desc=" + this.desc + ", loop=" + this.loop + ")";
	}
	
	public final String title;
	public final long duration;
	public final String video;
	public boolean expanded;
	public final String desc;
	public final int loop;
}
