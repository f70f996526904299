package account;

/** The account service that MainApplication registers with the ServiceLocator. */
public interface AccountService {
}
