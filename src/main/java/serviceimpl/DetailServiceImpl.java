package serviceimpl;

import detail.DetailService;

public class DetailServiceImpl implements DetailService {
}
