// Stand-in for Mob SMSSDK's EventHandler: told of each SMSSDK request's outcome on the main thread.
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
