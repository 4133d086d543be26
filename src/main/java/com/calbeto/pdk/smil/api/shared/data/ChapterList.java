/*
 * Keeps an ordered list of chapters and maps a playback offset to the chapter that contains it.
 * addChapter stamps each chapter with its position, a back-reference to this list and its start
 * within the running total. Lookups therefore rely on chapters being added through addChapter in
 * play order. Both lookups write the position found inside the chapter into that chapter's offset
 * field, which changes a shared object.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;

public class ChapterList
{
	protected boolean isAggregate = false;
	protected boolean isRelative = false;
	
	protected List<Chapter> chapters;
	
	/**
	 * Running sum of added chapter lengths. The setter can overwrite it, which changes the upper
	 * bound checked by the relative lookup.
	 */
	protected int aggregateLength = 0;
	protected int jumpBegin = -1;
	protected int jumpEnd = -1;
		
	public ChapterList()
	{
		this.chapters = new ArrayList<Chapter>();
	}
	
	public List<Chapter> getChapters()
	{
		return chapters;
	}
	
	public Chapter getChapterFromOffset( int offset )
	{
		return getChapterFromOffset(offset, false);
	}
	
	public Chapter getChapterFromOffset( int offset, boolean isAbsolute )
	{
		if (isAbsolute) 
		{
			return getAbsoluteChapterFromOffset(offset);
		}
		
		// Example: lengths 10, 20 and 30 give starts 0, 10 and 30 and a total of 60. Offset 25
		// picks the second chapter with offset 15. Offset 60 picks the last chapter with offset 30
		// through the end-equality case.
		if (offset <= aggregateLength)
		{
			for (int i = 0; i < chapters.size(); i++)
			{
				Chapter chapter = chapters.get(i);
				
				if ( chapter.aggregateStartTime + chapter.length > offset  ||
					( (chapter.index == chapters.size()-1) && (chapter.aggregateStartTime + chapter.length) == offset ) )
				{
					chapter.offset = offset - chapter.aggregateStartTime;
					return chapter;
				}
			}
		}
		
		// Reached when nothing matched; a single chapter is returned without its offset being
		// updated.
		if ( chapters.size() == 1 )
		{
			return chapters.get(0);
		}
		
		return null;
	}
	
	private Chapter getAbsoluteChapterFromOffset( int offset )
	{
		int mediaIndex = 0;
		
		for (int i = 0; i < this.chapters.size(); i++)
		{
			Chapter chapter = this.chapters.get(i);
			
			// adjust the offset if not at the first media file
			if (chapter.mediaIndex > mediaIndex) 
			{
				mediaIndex = chapter.mediaIndex;
				// The subtractions add up: each rise in mediaIndex removes that chapter's
				// aggregateStartTime from the remaining offset.
				offset -= chapter.aggregateStartTime;
			}

			// An offset before this chapter's start snaps to its beginning with offset 0.
			if (chapter.startTime >= offset)
			{
				chapter.offset = 0;
				return chapter;
			}
			
			if (chapter.startTime + chapter.length >= offset)
			{
				chapter.offset = offset - chapter.startTime;
				return chapter;
			}
		}
		
		return null;
	}
	
	public void addChapter( Chapter chapter )
	{
		// add the new chapter & do bookkeeping
		chapter.index = this.chapters.size();
		chapter.set_chapters(this);
		chapter.aggregateStartTime = this.aggregateLength;
		this.aggregateLength += chapter.length;
		this.chapters.add(chapter);
		
		// if multiple chapters, then list is aggregate
		if ( this.chapters.size() > 1)
		{
			this.isAggregate = true;
		}
	}
	
	public boolean isAggregate()
	{
		return isAggregate;
	}
	
	public void setAggregate( boolean isAggregate )
	{
		this.isAggregate = isAggregate;
	}
	
	public boolean isRelative()
	{
		return isRelative;
	}
	
	public void setRelative( boolean isRelative )
	{
		this.isRelative = isRelative;
	}
	
	public int getAggregateLength()
	{
		return aggregateLength;
	}
	
	public void setAggregateLength( int aggregateLength )
	{
		this.aggregateLength = aggregateLength;
	}
	
	public int getJumpBegin()
	{
		return jumpBegin;
	}
	
	public void setJumpBegin( int jumpBegin )
	{
		this.jumpBegin = jumpBegin;
	}
	
	public int getJumpEnd()
	{
		return jumpEnd;
	}
	
	public void setJumpEnd( int jumpEnd )
	{
		this.jumpEnd = jumpEnd;
	}
}
