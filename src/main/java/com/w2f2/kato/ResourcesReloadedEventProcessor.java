/*
 * Runnable posted by GLSurfaceView to its Handler; when run, it calls resourcesReloaded on the
 * notifiable given at construction.
 */
package com.w2f2.kato;

class ResourcesReloadedEventProcessor implements Runnable
{
	private IResourceReloadedNotifiable notifiable;
	
	ResourcesReloadedEventProcessor(IResourceReloadedNotifiable notifiable)
	{
		this.notifiable = notifiable;
	}
	
	@Override
	public void run()
	{     
		this.notifiable.resourcesReloaded();
	}
}
