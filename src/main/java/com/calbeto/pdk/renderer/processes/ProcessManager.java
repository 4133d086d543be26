/*
 * Runs clips and playlists through three fixed pipelines of manager steps: per-clip processing,
 * playlist-level processing, and playlist rendering. Each pipeline is a CommandChain whose
 * commands are small inner classes, each forwarding the value to one manager method and passing
 * that method's return value on to the next step. The managers are fields shared by all three
 * chains, so AdManager or FailoverManager is the same instance when it processes clips and when it
 * renders the playlist. FailoverManager's render step reads the skipNext flags that its clip step
 * sets, so clips are expected to go through processClip before renderPlayList.
 */
package com.calbeto.pdk.renderer.processes;

import com.calbeto.pdk.renderer.processes.chain.Command;
import com.calbeto.pdk.renderer.processes.chain.CommandChain;
import com.calbeto.pdk.renderer.processes.managers.AdManager;
import com.calbeto.pdk.renderer.processes.managers.ClipManager;
import com.calbeto.pdk.renderer.processes.managers.FailoverManager;
import com.calbeto.pdk.renderer.processes.managers.ImageManager;
import com.calbeto.pdk.renderer.processes.managers.JumpManager;
import com.calbeto.pdk.renderer.processes.managers.NetConnectionManager;
import com.calbeto.pdk.renderer.processes.managers.PlaylistRenderer;
import com.calbeto.pdk.renderer.processes.managers.SubtitlesBaseClipParser;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import javax.inject.Inject;

public class ProcessManager {

    /**
     * One chain per public entry point; the order in which the constructor inserts commands is the
     * order they run.
     */
    private CommandChain<BaseClip> processBaseClipCommandChain = new CommandChain<BaseClip>();
    private CommandChain<Playlist> processPlaylistCommandChain = new CommandChain<Playlist>();
    private CommandChain<Playlist> renderPlaylistCommandChain = new CommandChain<Playlist>();

    /**
     * Filled by injection after construction, unlike the managers below; the chains are built
     * earlier in the constructor, which works because the commands read this field only when they
     * execute.
     */
    @Inject
    private ClipManager clipManager;

    private AdManager adManager = new AdManager();
    private FailoverManager failoverManager = new FailoverManager();
    private ImageManager imageManager = new ImageManager();
    private JumpManager jumpManager = new JumpManager();
    private NetConnectionManager netConnectionManager = new NetConnectionManager();
    private SubtitlesBaseClipParser subtitlesManager = new SubtitlesBaseClipParser();
    private PlaylistRenderer playlistRenderer = new PlaylistRenderer();

    public ProcessManager()
    {

        // Clip steps run in this order, ClipManager first and ImageManager last, each receiving
        // the clip the previous step returned.
        processBaseClipCommandChain.insertCommand( new ClipManagerProcessClip());
        processBaseClipCommandChain.insertCommand( new AdManagerProcessClip());
        processBaseClipCommandChain.insertCommand( new FailoverManagerProcessClip());
        processBaseClipCommandChain.insertCommand( new JumpManagerProcessClip());
        processBaseClipCommandChain.insertCommand( new NetConnectionManagerProcessClip());
        processBaseClipCommandChain.insertCommand( new SubtitlesManagerProcessClip());
        processBaseClipCommandChain.insertCommand( new ImageManagerProcessClip());

        // Playlist processing runs ClipManager, which copies tracking fields onto the playlist,
        // then ImageManager.
        processPlaylistCommandChain.insertCommand( new ClipManagerProcessPlaylist());
        processPlaylistCommandChain.insertCommand( new ImageManagerProcessPlaylist());

        // Rendering starts with PlaylistRenderer, and the ad, failover and jump steps then work on
        // the playlist it returned.
        renderPlaylistCommandChain.insertCommand( new PlaylistRendererRenderPlaylist());
        renderPlaylistCommandChain.insertCommand( new AdManagerRenderPlaylist());
        renderPlaylistCommandChain.insertCommand( new FailoverManagerRenderPlaylist());
        renderPlaylistCommandChain.insertCommand( new JumpManagerRenderPlaylist());

    }

    /**
     * Each inner class below adapts one manager method to Command, reading the manager field of
     * the enclosing ProcessManager at execute time.
     */
    private class PlaylistRendererRenderPlaylist implements Command<Playlist>
    {

        @Override
        public Playlist execute(Playlist value) {
            return playlistRenderer.renderPlaylist(value);
        }

    }

    private class SubtitlesManagerProcessClip implements Command<BaseClip>
    {
        @Override
        public BaseClip execute(BaseClip value) {
   
            return subtitlesManager.processBaseClip(value);
        }
    }

    private class NetConnectionManagerProcessClip implements Command<BaseClip> 
    {
        @Override
        public BaseClip execute(BaseClip value) {
           
            return netConnectionManager.processBaseClip(value);
        }
    }
    
    private class JumpManagerRenderPlaylist implements Command<Playlist> 
    {
        @Override
        public Playlist execute(Playlist value) {
            
            return jumpManager.renderPlaylist(value);
        }
    }

    private class JumpManagerProcessClip implements Command<BaseClip> 
    {
        @Override
        public BaseClip execute(BaseClip value) {
            
            return jumpManager.processBaseClip(value);
        }

    }

    private class FailoverManagerRenderPlaylist implements Command<Playlist> 
    {
        @Override
        public Playlist execute(Playlist value) {
    
            return failoverManager.renderPlaylist(value);
        }
    }

    private class ImageManagerProcessPlaylist implements Command<Playlist> 
    {
        @Override
        public Playlist execute(Playlist value) {
            return imageManager.processPlaylist(value);
        }

    }

    private class ImageManagerProcessClip implements Command<BaseClip> 
    {
        @Override
        public BaseClip execute(BaseClip value) {
            return imageManager.processBaseClip(value);
        }

    }

    private class FailoverManagerProcessClip implements Command<BaseClip> {

        @Override
        public BaseClip execute(BaseClip value) {
                   
            return failoverManager.processBaseClip(value);
        }

    }

    private class ClipManagerProcessPlaylist implements Command<Playlist>
    {

        @Override
        public Playlist execute(Playlist value) {
           
            return clipManager.processPlayList(value);
        }

    }

    private class ClipManagerProcessClip implements Command<BaseClip> {

        @Override
        public BaseClip execute(BaseClip value) {
            return clipManager.processBaseClip(value);
        }

    }

    private class AdManagerRenderPlaylist implements Command<Playlist> {

        @Override
        public Playlist execute(Playlist value) {
            return adManager.renderPlaylist(value);
        }

    }

    private class AdManagerProcessClip implements Command<BaseClip>
    {

        @Override
        public BaseClip execute(BaseClip value) {
            return adManager.processBaseClip(value) ;
        }

    }

    /**
     * Returns the value produced by the last step of the clip chain, ImageManager's
     * processBaseClip.
     */
    public BaseClip processClip(BaseClip baseClip) {
    
        return processBaseClipCommandChain.executeSynchronous(baseClip);
    }

    /**
     * Same flow for playlist-level data; ClipManager here reads each base clip's raw tracking
     * fields, so clips need their raw data set.
     */
    public Playlist processPlayList(Playlist playlist) {
        
        return processPlaylistCommandChain.executeSynchronous(playlist);
    }

    /**
     * Runs the PlaylistRenderer, AdManager, FailoverManager and JumpManager render steps in turn;
     * the FailoverManager step may remove clips from the playlist's base clip list.
     */
    public Playlist renderPlayList(Playlist playlist) {
   
        return renderPlaylistCommandChain.executeSynchronous(playlist);
    }

}
