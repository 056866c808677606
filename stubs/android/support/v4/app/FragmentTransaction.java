// Sustituto de la biblioteca de soporte de Android (no disponible en los repositorios):
// la FragmentTransaction de soporte sobre la android.app.FragmentTransaction.
package android.support.v4.app;

/**
 * Only replace and commit exist here. The real abstract class has many more.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
