package com.calbeto.pdk.smil.api.shared.data;

/**
 * An immutable class that represents an AudioTrack.
 */
public class AudioTrack {
    private final int index;
    private final String language;
    private final String title;

    /**
     * Creates a new AudioTrack.
     *
     * @param index    Int uniquely identifying this AudioTrack
     * @param language String representing the AudioTrack's language.
     * @param title    String representing the AudioTrack's title.
     */
    public AudioTrack(int index, String language, String title) {
        this.index = index;
        this.language = language;
        this.title = title;
    }

    /**
     * Gets the AudioTrack's index.
     *
     * @return The AudioTrack's index.
     */
    public int getIndex() {
        return index;
    }


    /**
     * Gets the AudioTrack's language.
     *
     * @return The AudioTrack's language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Gets the AudioTrack's title.
     *
     * @return The AudioTrack's title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Equal only for the exact same class with equal index, language and title; a null field
     * matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AudioTrack that = (AudioTrack) o;

        if (index != that.index) {
            return false;
        }
        if (language != null ? !language.equals(that.language) : that.language != null) {
            return false;
        }
        return title != null ? title.equals(that.title) : that.title == null;
    }

    /**
     * Built from the same three fields as equals. All of them are final, so the hash never changes
     * and instances can serve as map keys.
     */
    @Override
    public int hashCode() {
        int result = index;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    /**
     * Returns only the language, which may be null.
     */
    @Override
    public String toString() {
        return language;
    }
}
