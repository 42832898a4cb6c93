package chainview;

import utils.StringList;

/**
 * The option chain screen as its subscription logic sees it.
 */
public interface OptionChainView {
    /** The chain is shown again after the screen came back (expiries already known). */
    void a();

    /** The exchanges the user may pick. */
    void b(StringList exchangeChoices);

    /** The request failed: show the logic's failure message and act on its fail action. */
    void c();

    /** The logic subscribed: the screen shows updates from now on. */
    void e();

    /** The chain itself is shown (no pending selection summary). */
    void f();

    /** A changed filter tore the chain down: show it as loading. */
    void g();

    /** The chain reply: its expiries, rights, strikes and exchange descriptions. */
    void h(StringList expiries, StringList rights, StringList strikes, StringList exchanges);

    /** The view that shows the second contract's record (bound to the secondary chart source). */
    Object i();

    /** The strategy builder is closed. */
    void j();

    /** The rows of the selected expiry. */
    OptionChainRowSource m();

    /** The view that shows the underlying's record (bound to the primary chart source). */
    Object o();

    /** The strategy builder is open. */
    void p();

    /** Selects the expiry (its rows are requested). */
    void q(String expiry);

    /** The underlying's quote can be shown. */
    void r();

    /** Legs are selected while the builder is closed: show the selection summary. */
    void s();

    /** Shows the strategy builder's state. */
    void w(boolean builderOpen);
}
