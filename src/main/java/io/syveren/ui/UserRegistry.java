/*
 * Tracks which users are in which channel from join, quit and role-change notices, keyed by
 * channel id and then uid in one static map shared by all instances. HandleNcsEvent turns each
 * notice into a role and an online flag, creates channels and users on first sight, and drops
 * notices whose clientSeq is not newer than the stored one. A user going offline is not removed at
 * once: a task on the shared timer checks again after WAIT_TIMEOUT_MS, removes the user only if no
 * later notice arrived, then removes the channel if it became empty. Both paths hold the channels
 * map's lock.
 */
package io.syveren.ui;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class UserRegistry {

    /**
     * Per-user state; lastClientSeq is the sequence of the last applied notice, used both to drop
     * stale notices and to tell a pending removal whether it is still current.
     */
    class User {
        int      uid;
        int      role;
        boolean  isOnline;
        long     lastClientSeq;

        public User(int _uid,int _role,boolean _isOnline,long _clientSeq){
            this.uid = _uid;
            this.role = _role;
            this.isOnline = _isOnline;
            this.lastClientSeq = _clientSeq;
        }
    };

    class Channel {
        HashMap<Integer,User> users;

        public Channel(){
            this.users = new HashMap<>();
        }
    };

    public static int ROLE_BROADCASTER = 1;
    public static int ROLE_AUDIENCE = 2;

    public static int EVENT_BROADCASTER_JOIN = 103;
    public static int EVENT_BROADCASTER_QUIT = 104;
    public static int EVENT_AUDIENCE_JOIN = 105;
    public static int EVENT_AUDIENCE_QUIT = 106;

    public static int EVENT_CHANGE_ROLE_TO_BROADCASTER = 111;
    public static int EVENT_CHANGE_ROLE_TO_AUDIENCE = 112;

    /**
     * Delay before an offline user is actually removed; a rejoin within this window keeps the
     * entry.
     */
    public static int WAIT_TIMEOUT_MS = 60000;

    /**
     * One timer thread, shared by all instances, runs every delayed removal.
     */
    private static Timer timer = new Timer();


    /**
     * Static, so all registries see the same channels; every read and write happens while holding
     * this map's monitor.
     */
    private static HashMap<String,Channel> channels = new HashMap<>();

    /**
     * Event types outside the six known ones fall through and change nothing, not even creating a
     * channel.
     */
    public void HandleNcsEvent(String channelId,int uid,int eventType,long clientSeq){
        synchronized (channels) {
        if( eventType == EVENT_BROADCASTER_JOIN ||
                eventType == EVENT_BROADCASTER_QUIT ||
                eventType == EVENT_AUDIENCE_JOIN ||
                eventType == EVENT_AUDIENCE_QUIT ||
                eventType == EVENT_CHANGE_ROLE_TO_BROADCASTER ||
                eventType == EVENT_CHANGE_ROLE_TO_AUDIENCE ){

            boolean isOnline = IsUserOnlineInNotice(eventType);
            int role = GetUserRoleInNotice(eventType);
            Channel currentChannel = channels.get(channelId);
            if( currentChannel == null ){
                currentChannel = new Channel();
                channels.put(channelId,currentChannel);
                System.out.println("New channel "+channelId+" created");
            }

            User currentUser = currentChannel.users.get(uid);
            // Computed before the user is updated, so it is true only for an offline notice about
            // an unknown user or one stored as online; a second quit for a user already offline
            // schedules no further removal.
            boolean isUserQuit = !isOnline && (currentUser == null || currentUser.isOnline);

            if( currentUser == null ){
                User newUser = new User(uid,role,isOnline,clientSeq);
                currentChannel.users.put(uid,newUser);
                if( isOnline ) {
                    System.out.println("New User "+uid+" joined channel "+channelId);
                }else {
                    // An unknown user whose first notice is a quit is still stored, offline, and
                    // cleaned up later.
                    DelayedRemoveUserFromChannel(channelId, uid, clientSeq);
                }
            }else{
                // Repeated or out-of-order notices are ignored: with lastClientSeq 7, a notice
                // with seq 7 or 5 returns here while 8 is applied.
                if( clientSeq <= currentUser.lastClientSeq ){
                    return ;
                }
                currentUser.role = role;
                currentUser.isOnline = isOnline;
                currentUser.lastClientSeq = clientSeq;
                if( isUserQuit ){
                    System.out.println("User "+uid+" quit channel "+channelId);
                    DelayedRemoveUserFromChannel(channelId,uid,clientSeq);
                }
            }
        }
        }
    }

    private void DelayedRemoveUserFromChannel(final String channelId,final int uid,final long clientSeq ){

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (channels) {
                Channel currentChannel = channels.get(channelId);
                if( currentChannel == null )
                    return ;

                User currentUser = currentChannel.users.get(uid);
                // Any notice applied after the one that scheduled this task changes lastClientSeq,
                // so this task yields to that newer state.
                if( currentUser == null || currentUser.lastClientSeq != clientSeq)
                    return ;
                if( !currentUser.isOnline) {
                    currentChannel.users.remove(uid);
                    System.out.println("Removed user "+uid+" from channel "+channelId);
                }
                else{
                    System.out.println("User "+uid+" is online while delayed removing, cancelled");
                }

                // Also runs when the user was kept online; then the map is not empty and the
                // channel stays.
                if( currentChannel.users.isEmpty() ){
                    channels.remove(channelId);
                    System.out.println("Removed channel "+channelId);
                }
                }
            }
        },WAIT_TIMEOUT_MS);
    }

    private static boolean IsUserOnlineInNotice(int eventType){
        return (eventType == EVENT_BROADCASTER_JOIN ||
                eventType == EVENT_AUDIENCE_JOIN ||
                eventType == EVENT_CHANGE_ROLE_TO_BROADCASTER ||
                eventType == EVENT_CHANGE_ROLE_TO_AUDIENCE);
    }

    /**
     * Every type that is not one of the three broadcaster events maps to audience, quit events
     * included.
     */
    private static int GetUserRoleInNotice(int eventType){
         if( eventType == EVENT_BROADCASTER_JOIN ||
                eventType == EVENT_BROADCASTER_QUIT ||
                eventType == EVENT_CHANGE_ROLE_TO_BROADCASTER){
            return ROLE_BROADCASTER;
        }
        else {
            return ROLE_AUDIENCE;
        }
    }
}
