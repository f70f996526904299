package serviceimpl;

import account.AccountService;

public class AccountServiceImpl implements AccountService {
}
