/*
 * Holds one chapter's position in its clip and in the playlist, its title and the list it belongs
 * to.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * A chapter of a clip. Setting the start or end time keeps length equal to endTime - startTime;
 * ChapterList fills index and aggregateStartTime when the chapter is added.
 */
public class Chapter {
	public int index;
	public int mediaIndex;
	/**
	 * Assigning the public startTime or endTime directly skips the setters and leaves length
	 * stale.
	 */
	public int startTime;
	public int endTime;
	public int length;
	public int aggregateStartTime;
	public int offset;
	public String title;

	private ChapterList chapters;

	public int getStartTime() {
		return startTime;
	}

	/**
	 * Length uses the current endTime, so setting the start first gives an interim value: with
	 * endTime 0, setStartTime(5000) leaves length at -5000 until setEndTime(20000) makes it 15000.
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
		length = endTime - startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
		length = endTime - startTime;
	}

	public int getLength() {
		return length;
	}

	public int getAggregateStartTime() {
		return aggregateStartTime;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The list this chapter belongs to.
	 */
	public void set_chapters(ChapterList chapters) {
		this.chapters = chapters;
	}
}
