// Stand-in for the Google Mobile Ads AdRequest, which is not served as a jar: a request that
// carries nothing, built as the app builds it.
package com.google.android.gms.ads;

public class AdRequest
{
	private AdRequest()
	{
	}

	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
