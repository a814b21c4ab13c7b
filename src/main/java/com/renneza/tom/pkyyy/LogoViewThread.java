package com.renneza.tom.pkyyy;

/**
 * Drives LogoView.status: after 2500 ms at status 1 it sets 2, unless stopped meanwhile. Statuses
 * 2 and 3 are left unchanged, polled every 100 ms while flag holds.
 */
public class LogoViewThread extends Thread
{
	private int span = 100;
	private boolean flag = true;
	LogoView logoView;

	public LogoViewThread(LogoView logoView)
	{
		this.logoView = logoView;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	public void run()
	{
		while (flag)
		{
			if (logoView.status == 1)
			{
				try
				{
					Thread.sleep(2500);
				}
				catch (Exception e)
				{
				}
				// A thread stopped during the wait leaves the step to the next surface's thread.
				if (flag)
				{
					logoView.status = 2;
				}
			}
			else if (logoView.status == 2)
			{
				logoView.status = 2;
			}
			else
			{
				if (logoView.status == 3)
				{
					logoView.status = 3;
				}
			}

			try
			{
				Thread.sleep(span);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
