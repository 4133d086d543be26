/*
 * Immutable value describing an ad boundary: its type (START or END), the lengths of the ad and of
 * its break, and two flags. The shorter constructors chain into the five-argument one, filling
 * breakLength with 0 and startWithAd with false, and the getters return the fields unchanged.
 */
package com.calbeto.pdk.contentsequencer.api.data;

public class AdChange
{
    public enum AdChangeType
    {
        START, 
        END
    };
    
    private final AdChangeType type;
    private final boolean lastLiveSsaAd;
    private final int length;
    private final int breakLength;
    private final boolean startWithAd;
          
    public AdChange(AdChangeType type,  int length, boolean lastLiveSsaAd)
    {
        this(type, 0, length, lastLiveSsaAd);
    }
    public AdChange(AdChangeType type, int breakLength, int length, boolean lastLiveSsaAd)
    {
        this(type, breakLength, length, lastLiveSsaAd, false);
    }

    
    /**
     * Every other constructor ends here, so this is the only place the fields are assigned, and no
     * value is range-checked.
     */
    public AdChange(AdChangeType type, int breakLength, int length, boolean lastLiveSsaAd, boolean startWithAd)
    {
        this.type = type;
        this.lastLiveSsaAd = lastLiveSsaAd;
        this.length = length;
        this.breakLength = breakLength;
        this.startWithAd = startWithAd;
    }  
    
    public AdChangeType getType()
    {
        return type;
    }

    /**
     * Is this the very last ad for a live ssa stream?
     */
    public boolean isLastLiveSsaAd()
    {
        return lastLiveSsaAd;
    }
    
    public int getLength()
    {
        return length;
    }
    
    public int getBreakLength()
    {
        return breakLength;
    }

    public boolean isStartWithAd() {
        return startWithAd;
    }
}
