// Stand-in for the Tapsell mediation SDK's MediationInitializationListener.
package ir.tapsell.mediation;

public interface MediationInitializationListener {
    void onInitializationComplete();
}
