// Stand-in for the maker's audio library: told the audio items of a document.
package com.obnomex.audio.content;

import java.util.List;

public interface AudioContentListener {

    void setAudioContents(List<AudioContent> audioContents);
}
