// Stand-in for the Tapsell mediation SDK's AdShowCompletionState.
package ir.tapsell.mediation.ad.show;

public enum AdShowCompletionState { COMPLETED }
