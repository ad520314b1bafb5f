package cn.gd.daypaoassist.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the HandlerMission carried in msg.obj on the handler's looper, so that network callbacks
 * can hand their view work to the main thread.
 */
public class MessageHandler extends Handler {

	/** A piece of work to run on the handler's thread. */
	public interface HandlerMission {
		void exec();
	}

	public MessageHandler(Looper looper) {
		// Missions run on this looper's thread; pass the main looper when they touch views.
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages whose obj is not a HandlerMission are ignored.
		if (msg.obj instanceof HandlerMission) {
			((HandlerMission) msg.obj).exec();
		}
	}
}
