/*
 * Tracks native calls per context id. onNativeCallStart records a name and start time under a
 * fresh reference id and returns that id; onNativeCallEnd removes the record and logs the elapsed
 * milliseconds; describeRemainCall lists the calls still open. All state is guarded by the map
 * lock. Only a bounded number of contexts are kept, and the oldest is dropped once more than ten
 * are tracked.
 */
package udk.android.reader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import udk.android.reader.env.LibLog;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;

/**
 * Native 호출 병목 감지를 위해 호출 시작/종료를 기록함.
 */
public class NativeObserver
{
	/**
	 * Contexts in the order they were first tracked, used to evict the oldest.
	 */
	private LinkedList<Long> list;
	private Map<Long, Map<Long, CallRecord>> map;
	/**
	 * Last issued reference id. It is incremented before use, so the first call gets MIN_VALUE +
	 * 1.
	 */
	private int idx = Integer.MIN_VALUE;

	public NativeObserver()
	{
		list = new LinkedList<Long>();
		map = new HashMap<Long, Map<Long, CallRecord>>();
	}

	public String describeRemainCall(long ctx)
	{
		String remainCalls = "";
		try
		{
			synchronized (map)
			{
				Map<Long, CallRecord> calls = map.get(ctx);
				if (!AssignChecker.isEmpty(calls))
				{
					for (CallRecord rec : calls.values())
					{
						// Each open call name is followed by ";". With no open calls, the result
						// is an empty string.
						remainCalls += rec.callName + ";";
					}
				}
			}
		}
		catch (Throwable e)
		{
			LogUtil.e(e);
		}
		return remainCalls;
	}

	public void finalizeMonitor(long ctx)
	{
		try
		{
			synchronized (map)
			{
				LibLog.infoNative("finalized : " + map.remove(ctx));
			}
		}
		catch (Throwable e)
		{
			LogUtil.e(e);
		}
	}

	public void onNativeCallEnd(long ctx, long refid)
	{
		try
		{
			synchronized (map)
			{
				// An unknown context or reference id throws inside the try block, and the
				// exception is only logged.
				CallRecord rec = map.get(ctx).remove(refid);
				LibLog.infoNative("NE : " + rec.callName + " DONE : " + (System.currentTimeMillis() - rec.startTime));
			}
		}
		catch (Throwable e)
		{
			LogUtil.e(e);
		}
	}

	public long onNativeCallStart(long ctx, String callname)
	{
		try
		{
			long refid;
			synchronized (map)
			{
				// Example: with 11 contexts tracked, the next start drops the first one before the
				// lookup, even when it is this call's own context.
				if (list.size() > 10)
				{
					Long inst = list.removeFirst();
					map.remove(inst);
				}

				Map<Long, CallRecord> nn = map.get(ctx);
				if (nn == null)
				{
					nn = new HashMap<Long, CallRecord>();
					map.put(ctx, nn);

					list.addLast(ctx);
				}

				long curtime = System.currentTimeMillis();
				if (idx < Integer.MAX_VALUE)
				{
					idx++;
				}
				else
				{
					// overflow 되면 MIN_VALUE 부터 다시 시작
					idx = Integer.MIN_VALUE;
				}
				
				refid = idx;
				CallRecord rec = new CallRecord();
				rec.startTime = curtime;
				rec.callName = callname;
				nn.put(refid, rec);
				LibLog.infoNative("NS : " + callname + " as " + ctx + ", " + refid);
			}
			return refid;
		}
		catch (Throwable e)
		{
			LogUtil.e(e);
		}
		return 0;
	}

	final static class CallRecord
	{
		long startTime;
		String callName;

	}
}
