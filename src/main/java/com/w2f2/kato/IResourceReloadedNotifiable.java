/*
 * Receives GLSurfaceView's notice, posted through its Handler, that resources have been reloaded.
 */
package com.w2f2.kato;

public interface IResourceReloadedNotifiable
{
	public void resourcesReloaded();
}
