package makerimpl;

import maker.MakerService;

public class MakerServiceImpl implements MakerService {
}
